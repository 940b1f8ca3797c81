/*
 * First maintenance step: flies the firefly straight at the maintenance debris at full speed and
 * slows down linearly when close to the stopping point. It succeeds when it is within 0.5 of the
 * maintenance distance or exactly on the debris. It fails when the 30-unit time budget runs out or
 * the target is gone. It sets only the target velocity, not the rotation.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior.task.maintain;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.firefly.behavior.FireflyMind;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;

/**
 * Attempts to get firefly to maintenanceTarget.
 */
public class ReachTarget extends LeafTask<FireflyMind> {
    private static final float MAX_DURATION = 30;

    private final Vector2 desiredVelocity = new Vector2();
    /**
     * The band before the stopping point in which speed ramps down linearly.
     */
    private float decelerationRadius = 2;
    private float duration;

    @Override
    public void start() {
        duration = MAX_DURATION;
    }

    @Override
    public Status execute() {
        duration -= getObject().getTimeStep();
        if (duration <= 0) {
            return Status.FAILED;
        }

        if (!getObject().hasMaintenanceTarget()) {
            return Status.FAILED;
        }

        Firefly firefly = getObject().getFirefly();
        Debris target = getObject().getMaintenanceTarget();

        desiredVelocity.set(target.getPosition()).sub(firefly.getPosition());
        // Returning here also prevents setLength from running on a zero vector.
        if (desiredVelocity.isZero()) {
            return Status.SUCCEEDED;
        }

        float distance = desiredVelocity.len();
        float targetDistance = MaintainDebrisOrbit.getMaintenanceDistance(firefly, target);

        float remainingDistance = distance - targetDistance;
        // A slack of 0.5 allows the step to finish without landing on the exact distance.
        if (remainingDistance <= 0.5f) {
            return Status.SUCCEEDED;
        }

        float speedScale = 1;
        if (remainingDistance <= decelerationRadius) {
            // Example: 1 unit remaining with a max speed of 8 gives a target speed of 8 * 1 / 2 =
            // 4.
            speedScale *= remainingDistance / decelerationRadius;
        }

        desiredVelocity.setLength(firefly.getMaxLinearSpeed() * speedScale);
        getObject().getControl().setTargetVelocity(desiredVelocity);
        return Status.RUNNING;
    }

    @Override
    protected Task<FireflyMind> copyTo(Task<FireflyMind> task) {
        return null;
    }
}
