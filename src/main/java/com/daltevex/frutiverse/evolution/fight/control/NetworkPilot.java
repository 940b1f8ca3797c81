package com.daltevex.frutiverse.evolution.fight.control;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.ai.neural.SANet;

import java.util.List;

/**
 * Flies the ship by the network of its FightMind. Each step the network reads the target's
 * position and velocity relative to the ship and the ship's own velocity, in the ship's frame,
 * the ship's spin and its energy, and its four outputs steer the ship: thrust x and y, rotation
 * direction and boost. Never finishes by itself.
 */
public class NetworkPilot extends LeafTask<BotMind> {
    /**
     * Reused each step and read by the input lambdas, so these fields must be set before
     * calculate.
     */
    private final Vector2 targetPosition = new Vector2();
    private final Vector2 targetVelocity = new Vector2();
    private final Vector2 velocity = new Vector2();

    /**
     * Links the network's eight inputs and four outputs in order. The inputs are lambdas that read
     * the fields below on every calculate. The energy input is 2p - 1, so a p of 0.5 gives 0.
     */
    @Override
    public void start() {
        Ship ship = getObject().getShip();
        ShipControl control = getObject().getControl();
        // The task's object must be a FightMind, or this cast fails.
        SANet network = ((FightMind) getObject()).getNeural();
        // Distances are scaled by 40 (the cannon's range), speeds by the ship's top speed.
        network.setInputProvider(List.of(() -> targetPosition.x / 40, () -> targetPosition.y / 40,
            () -> targetVelocity.x / ship.getRealMaxLinearSpeed(), () -> targetVelocity.y / ship.getRealMaxLinearSpeed(),
            () -> velocity.x / ship.getRealMaxLinearSpeed(), () -> velocity.y / ship.getRealMaxLinearSpeed(),
            () -> ship.getAngularVelocity() / ship.getMaxAngularSpeed(),
            () -> 2 * ship.getEnergy().getAmountPercent() - 1));
        // Outputs in network order. Thrust is written into the control's vector in place, and
        // boost is on only for an output above zero.
        network.setOutputConsumer(List.of(x -> control.getThrustDirection().x = x,
            y -> control.getThrustDirection().y = y, control::setRotationDirection, boost -> control.setBoost(boost > 0)));
    }

    @Override
    public Status execute() {
        Ship ship = getObject().getShip();
        TargetObject target = getObject().getTarget();
        // With no target, the target inputs read as if the target were at rest on the ship.
        if (target == null) {
            targetPosition.setZero();
            targetVelocity.setZero();
        } else {
            // Rotating by minus the ship's angle puts world vectors into the ship's frame, so the
            // inputs don't depend on its heading.
            targetPosition.set(target.getPosition()).sub(ship.getPosition()).rotateRad(-ship.getAngleRad());
            targetVelocity.set(target.getLinearVelocity()).sub(ship.getLinearVelocity()).rotateRad(-ship.getAngleRad());
        }
        velocity.set(ship.getLinearVelocity()).rotateRad(-ship.getAngleRad());
        ((FightMind) getObject()).getNeural().calculate();
        // Always RUNNING, so the tree ends this task only from outside.
        return Status.RUNNING;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
