/*
 * Holds the ship at a fixed clearance from a debris target through a keep-distance flow field,
 * keeps it facing the target, and succeeds once the target is dead.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.KeepDistanceFlowField;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;

public class KeepDistance extends LeafTask<BotMind> {
    private final KeepDistanceFlowField flowField;
    private FlowFieldSteering<TargetObject> steering;
    private final float distance;

    public KeepDistance(float distance) {
        this.distance = distance;
        flowField = new KeepDistanceFlowField();
        steering = new FlowFieldSteering<>(flowField);
    }

    @Override
    public void start() {
        // The target must be a Debris or this cast throws. Clearance is fixed here: max radius 8
        // plus distance 12 holds the ship 20 away.
        Debris debris = (Debris) getObject().getTarget();
        steering.setShip(getObject().getShip());
        steering.setTarget(debris);
        flowField.setDistance(debris.getMaxRadius() + distance);
    }

    @Override
    public Status execute() {
        if (getObject().getTarget().isDead()) {
            return Status.SUCCEEDED;
        }
        steering.calculate(getObject().getControl());
        // Set after steering.calculate, so this facing replaces any rotation target the steering
        // may have set.
        getObject().getControl().setTargetRotation(getObject().getShip().getAngleToTarget(getObject().getTarget()));
        return Status.RUNNING;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
