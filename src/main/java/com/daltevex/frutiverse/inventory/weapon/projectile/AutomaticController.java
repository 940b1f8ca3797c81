/*
 * Aims and fires a projectile weapon automatically at the ship's current target. Each execute call
 * refreshes a predicted aim point, at most once per targeting delay, and decides from range, angle
 * and line of sight whether the weapon fires. It then hands off to the base controller's execute.
 * executeMove turns the weapon slot toward that same predicted point.
 */
package com.daltevex.frutiverse.inventory.weapon.projectile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.object.GameObject;

public class AutomaticController extends ProjectileWeaponController {
    /**
     * Reused for every line-of-sight check, so its inSight flag is overwritten on each call.
     */
    private final TargetInSight sight = new TargetInSight();
    /**
     * Largest angle difference, in radians, between the weapon's heading and the direction to the
     * prediction that still allows firing.
     */
    private float angleTolerance = 0.1f;
    /**
     * Aim point used both for turning and for the fire decision. It holds the origin until the
     * first execute call.
     */
    private Vector2 prediction = new Vector2();

    private TargetObject currentTarget;
    /**
     * Countdown until the next prediction refresh, in the same units as timeStep.
     */
    private float targetingAcc;

    public AutomaticController(Ship ship, ProjectileWeapon weapon) {
        super(ship, weapon);
    }

    @Override
    public String getShortName() {
        return "AT";
    }

    @Override
    public void execute(float timeStep) {
        if (ship.getTargetObject() != currentTarget) {
            currentTarget = ship.getTargetObject();
            // A value of -1 stays at or below zero after the subtraction, so a new target gets its
            // prediction on this same call.
            targetingAcc = -1;
        }

        targetingAcc -= timeStep;
        // Example: with a delay of 0.5 and steps of 0.1, the prediction is refreshed roughly every
        // fifth call and reused in between.
        if (targetingAcc <= 0) {
            targetingAcc = weapon.getTargetingDelay();

            if (currentTarget != null) {
                prediction = VectorUtil.getPredictedPosition(ship, currentTarget, weapon.getVelocity());
            } else {
                // With no target, the aim point falls back to the ship's position.
                prediction = ship.getPosition();
            }
        }

        // The fire flag is recomputed on every call, even when the prediction was not refreshed.
        weapon.setFire(calculateFire());

        super.execute(timeStep);
    }

    @Override
    protected void executeMove(float timeStep) {
        // Without a target, or while disabled, the slot keeps its current angle.
        if (isEnabled() && ship.getTargetObject() != null) {
            float angle = ship.getAngleToTarget(prediction);
            weapon.getSlot().rotate(angle, timeStep);
        }
    }

    private boolean calculateFire() {
        return ship.getTargetObject() != null && isEnabled() ? hasTargetInRange() : false;
    }

    private boolean hasTargetInRange() {
        // Range is measured to the actual target, not to the predicted point.
        if (ship.getDistance(ship.getTargetObject()) > weapon.getRange())
            return false;

        float angDel = VectorUtil.wrapAngleAroundZero(weapon.getAngleRad()
                - VectorUtil.angleToTarget(weapon.getPosition(), prediction));
        if (Math.abs(angDel) > angleTolerance)
            return false;

        // The ray cast is the costliest check, so it runs only after the range and angle tests
        // pass.
        return sight.isInSight(prediction);
    }

    /**
     * Casts a ray from the weapon to the aim point and reports it blocked only when a non-sensor
     * fixture belonging to neither this ship nor its target lies on the ray.
     */
    private class TargetInSight implements RayCastCallback {
        private boolean inSight;

        public boolean isInSight(Vector2 target) {
            // Skips the cast when the two points differ by at most 0.01 on each axis.
            if (weapon.getPosition().epsilonEquals(target, 0.01f))
                return true;
            // Reset before each cast because the callback can only ever clear the flag.
            inSight = true;
            system.rayCast(this, weapon.getPosition(), target);
            return inSight;
        }

        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            // Returning -1 makes Box2D ignore this fixture and keep tracing.
            if (fixture.isSensor())
                return -1;

            GameObject go = (GameObject) fixture.getBody().getUserData();
            if (!go.equals(ship) && !go.equals(ship.getTargetObject())) {
                inSight = false;
                // Returning 0 ends the cast at the first blocking fixture.
                return 0;
            }
            return -1;
        }
    }
}
