/*
 * Final maintenance step: steers the debris velocity toward its circular orbit velocity through
 * the ray controller. It succeeds when the velocity error is under 0.05, meaning the squared error
 * is under 0.0025. It fails when its time budget runs out or the target is gone. It keeps the
 * firefly at maintenance distance, moving with the debris and facing it, in the same way as
 * CorrectDebrisOrbitRadius.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior.task.maintain;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.firefly.behavior.FireflyMind;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.gamecore.utils.math.VectorUtil;

public class ExecuteMaintainDebrisOrbit extends LeafTask<FireflyMind> {
    /**
     * The budget is measured in the same units as getTimeStep and is consumed once per tick.
     */
    private static final float MAX_DURATION = 30;
    private static final float OPTIMAL_VELOCITY_ERROR2 = 0.0025f;

    private final Vector2 desiredVelocity = new Vector2();
    private final Vector2 fireflyVelocity = new Vector2();
    private final Vector2 toTarget = new Vector2();
    private final Vector2 velocityError = new Vector2();

    private float duration;

    @Override
    public void start() {
        // Resetting here gives every run of the task a full budget.
        duration = MAX_DURATION;
    }

    @Override
    public Status execute() {
        // The time step is subtracted before any other check, so even ticks that fail for a lost
        // target use up budget.
        duration -= getObject().getTimeStep();
        if (duration <= 0) {
            return Status.FAILED;
        }

        if (!getObject().hasMaintenanceTarget()) {
            return Status.FAILED;
        }

        Firefly firefly = getObject().getFirefly();
        Debris debris = getObject().getMaintenanceTarget();

        // Vector2.set copies the values, so the vector returned by getCircularOrbitVelocity is not
        // changed later.
        desiredVelocity.set(getDesiredOrbitVelocity(debris));
        velocityError.set(desiredVelocity).sub(debris.getLinearVelocity());
        if (velocityError.len2() < OPTIMAL_VELOCITY_ERROR2) {
            return Status.SUCCEEDED;
        }

        firefly.getRayController().maintainOrbitVelocity(debris, desiredVelocity, getObject().getTimeStep());
        fireflyVelocity.set(debris.getLinearVelocity());
        toTarget.set(debris.getPosition()).sub(firefly.getPosition());
        // Skips the correction when the positions coincide, avoiding a division by zero.
        if (!toTarget.isZero()) {
            float distance = toTarget.len();
            float desiredDistance = MaintainDebrisOrbit.getMaintenanceDistance(firefly, debris);
            float correctionSpeed = MathUtils.clamp(0.8f * (distance - desiredDistance), -firefly.getMaxLinearSpeed(),
                                                    firefly.getMaxLinearSpeed());
            fireflyVelocity.mulAdd(toTarget.scl(1 / distance), correctionSpeed);
        }
        getObject().getControl().setTargetVelocity(fireflyVelocity);
        getObject().getControl()
                   .setTargetRotation(VectorUtil.angleToTarget(debris.getPosition(), firefly.getPosition()));
        return Status.RUNNING;
    }

    private Vector2 getDesiredOrbitVelocity(Debris debris) {
        return debris.getCircularOrbitVelocity();
    }

    @Override
    protected Task<FireflyMind> copyTo(Task<FireflyMind> task) {
        return null;
    }
}
