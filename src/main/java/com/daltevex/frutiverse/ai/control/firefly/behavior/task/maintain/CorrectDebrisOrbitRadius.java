/*
 * Second step of the maintenance sequence: pushes the maintenance debris back toward its desired
 * orbit radius around its gravity source. Each tick it measures the radial error and succeeds once
 * the error is within tolerance. Otherwise it builds a desired debris velocity whose radial part
 * is proportional to the error and hands it to the ray controller. It also keeps the firefly
 * hovering at maintenance distance from the debris. It fails with no target, no gravity source, a
 * non-positive desired radius, or debris sitting exactly on its source.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior.task.maintain;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.firefly.behavior.FireflyMind;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.gamecore.utils.math.VectorUtil;

public class CorrectDebrisOrbitRadius extends LeafTask<FireflyMind> {
    private final Vector2 radial = new Vector2();
    private final Vector2 desiredVelocity = new Vector2();
    private final Vector2 fireflyVelocity = new Vector2();
    private final Vector2 toTarget = new Vector2();

    @Override
    public Status execute() {
        if (!getObject().hasMaintenanceTarget()) {
            return Status.FAILED;
        }

        Firefly firefly = getObject().getFirefly();
        Debris debris = getObject().getMaintenanceTarget();

        GravitySource source = debris.getGravitySource();
        if (source == null || debris.getDesiredOrbitRadius() <= 0) {
            return Status.FAILED;
        }

        radial.set(debris.getPosition()).sub(source.getPosition());
        // Guards the division by the radius further down.
        if (radial.isZero()) {
            return Status.FAILED;
        }

        float currentRadius = radial.len();
        float radiusError = debris.getDesiredOrbitRadius() - currentRadius;
        // The tolerance is max(3, debris max radius) and is shared with target picking, so a
        // target that passes this check is never picked again for the same error.
        if (Math.abs(radiusError) <= MaintainDebrisOrbit.getRadiusTolerance(debris)) {
            return Status.SUCCEEDED;
        }

        radial.scl(1 / currentRadius);
        desiredVelocity.set(debris.getLinearVelocity());
        // Only the radial component is replaced, while the tangential motion is kept. Example:
        // with a desired radius of 50 and a current radius of 40, the error is 10, so the desired
        // outward speed is 1.5. An error of 30 gives 4.5, which is clamped to 3.
        float currentRadialSpeed = desiredVelocity.dot(radial);
        float desiredRadialSpeed = MathUtils.clamp(radiusError * 0.15f, -3f, 3f);
        desiredVelocity.mulAdd(radial, desiredRadialSpeed - currentRadialSpeed);

        // The cap is 1.5 times the circular orbit speed, but never below 5.
        float maxSpeed = Math.max(debris.getCircularOrbitVelocity().len() * 1.5f, 5);
        desiredVelocity.limit(maxSpeed);
        firefly.getRayController().applyVelocityCorrection(debris, desiredVelocity, getObject().getTimeStep());
        updateFireflyControl(firefly, debris);
        return Status.RUNNING;
    }

    /**
     * The firefly matches the debris velocity plus a correction of 0.8 * (distance - maintenance
     * distance) along the line to the debris, clamped to its max speed. Example: a maintenance
     * distance of 10 at a distance of 15 adds 4 toward the debris.
     */
    private void updateFireflyControl(Firefly firefly, Debris debris) {
        fireflyVelocity.set(debris.getLinearVelocity());
        toTarget.set(debris.getPosition()).sub(firefly.getPosition());
        // Skips the correction when the firefly sits exactly on the debris, avoiding a division by
        // zero.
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
    }

    @Override
    protected Task<FireflyMind> copyTo(Task<FireflyMind> task) {
        return null;
    }
}
