/*
 * Steers the ship toward the player's cursor while flowing around obstacles. On each tick it
 * copies the input's rotation target into the position provider that was set as the flow field's
 * target. It then looks up the field's direction at the ship's position, writes that direction
 * into the control's thrust vector in ship-local terms, and aims the ship's rotation along it.
 */
package com.daltevex.frutiverse.ai.control.ship.player.behavior;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.ObstacleAvoidance;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.ai.control.ship.player.input.ShipInput;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PlainPositionProvider;

public class FollowCursorTask extends LeafTask<PlayerMind> implements Disposable {
    private final Ship ship;
    private final ShipControl control;
    private final ObstacleAvoidance avoidance;
    private final ObstacleFlowField flowField;
    private final PlainPositionProvider cursorPos = new PlainPositionProvider(Vector2.Zero);

    public FollowCursorTask(Ship ship) {
        this.ship = ship;
        control = ship.getControl();
        avoidance = new ObstacleAvoidance(ship);
        flowField = (ObstacleFlowField)ObstacleFlowField.createFreeFlight(ship).setTarget(cursorPos);
    }

    @Override
    public Status execute() {
        ShipInput input = getObject().getInput();
        // Retargets the flow field each tick, because the field's target is this provider.
        cursorPos.getPosition().set(input.getRotationTarget());

        Vector2 dir = flowField.lookup(ship.getPosition());

        Vector2 thrust = control.getThrustDirection();
        // Rotating by the negative ship angle turns the world direction into ship-local axes. For
        // example, a ship at π/2 with dir (0,1) gets thrust (1,0), which is straight ahead.
        thrust.set(dir).rotateRad(-ship.getAngleRad());
        control.setTargetRotation(dir.angleRad());
        // The task never finishes on its own, so leaving it is up to the parent selector.
        return Status.RUNNING;
    }

    @Override
    protected Task<PlayerMind> copyTo(Task<PlayerMind> task) {
        return null;
    }

    @Override
    public void dispose() {

    }
}
