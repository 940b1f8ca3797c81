/*
 * Turns the ship's control thrust direction into linear acceleration using limits from the ship's
 * ShipLimiter. The input is capped to unit length, and its backward and sideways parts are clamped
 * to the ratio of max directional speed to max speed. It is then rotated to world space and scaled
 * to a desired velocity. The output is ten times the gap to the current velocity, capped by the
 * ship's max linear acceleration, and zero input gives zero acceleration.
 */
package com.daltevex.frutiverse.ai.control.steering;

import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.ShipLimiter;

public class ThrustSteering extends SteeringBehavior<Vector2> {

    private final Ship ship;
    private final Vector2 thrustDir = new Vector2();
    private final Vector2 forceLimit = new Vector2();
    private final Vector2 force = new Vector2();
    private final Vector2 gravity = new Vector2();

    public ThrustSteering(Ship ship) {
        super(ship.getSteerable());
        this.ship = ship;
    }

    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> out) {
        out.setZero();

        ShipLimiter limiter = ship.getLimiter();

        thrustDir.set(ship.getControl().getThrustDirection());
        thrustDir.limit(1);
        if (thrustDir.isZero()) {
            return out;
        }

        float maxSpeed = limiter.getRealMaxLinearSpeed();

        // Example: directional speed 3 and max speed 10 give 0.3, so reverse and strafe inputs
        // reach at most 30% of max speed while forward stays full.
        float speedLimit = limiter.getMaxDirectionalSpeed() / maxSpeed;
        /*
         * x - forward, y - sideways, relative to the ship angle
         */
        thrustDir.x = MathUtils.clamp(thrustDir.x, -speedLimit, 1);
        thrustDir.y = MathUtils.clamp(thrustDir.y, -speedLimit, speedLimit);

        thrustDir.rotateRad(ship.getAngleRad());

        // Capping the current velocity at max speed means exceeding it adds no braking beyond the
        // gap measured from max speed.
        forceLimit.set(ship.getLinearVelocity()).limit(maxSpeed);
        force.set(thrustDir).scl(maxSpeed).sub(forceLimit).scl(10).limit(ship.getMaxLinearAcceleration());
        out.linear.set(force);

        return out;
    }
}
