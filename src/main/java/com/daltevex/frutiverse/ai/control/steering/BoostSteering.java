/*
 * Produces a steering acceleration that drives the owner toward full speed along its current
 * facing, whatever any input says. Each call builds a desired velocity of max linear speed along
 * the owner's orientation. It returns the acceleration needed to reach that velocity within
 * timeToTarget seconds, capped by the limiter's max linear acceleration.
 */
package com.daltevex.frutiverse.ai.control.steering;

import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;

public class BoostSteering extends SteeringBehavior<Vector2> {

    private final Vector2 forceLimit = new Vector2();
    private float timeToTarget = 1e-1f;
    private Vector2 direction = new Vector2();

    public BoostSteering(Steerable<Vector2> owner) {
        super(owner);
    }

    public BoostSteering(Steerable<Vector2> steerable, Limiter limiter) {
        super(steerable, limiter);
    }

    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> out) {
        out.setZero();
        direction.set(getActualLimiter().getMaxLinearSpeed(), 0).rotateRad(owner.getOrientation());

        // Capping the velocity at max speed means an owner already over speed along its facing
        // gets no braking.
        forceLimit.set(owner.getLinearVelocity()).limit(getActualLimiter().getMaxLinearSpeed());
        // Example: max speed 10, facing 0, velocity (4,0): (10,0)-(4,0)=(6,0), scaled by 1/0.1 to
        // (60,0), then limited to max acceleration.
        out.linear
                .set(direction).sub(forceLimit).scl(1f / timeToTarget)
                .limit(getActualLimiter().getMaxLinearAcceleration())
                ;

        return out;
    }
}
