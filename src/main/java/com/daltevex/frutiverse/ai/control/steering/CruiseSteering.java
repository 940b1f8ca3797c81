/*
 * Turns the ship's control thrust direction into a linear acceleration driven by the ship's cruise
 * engine. The input is in ship-local axes and is capped to unit length. It is then rotated into
 * world space by the ship's angle and scaled to a desired velocity at the engine's max speed. The
 * gap to the current velocity, with that velocity capped at the same speed, is multiplied by 10
 * and limited to the engine's max acceleration.
 */
package com.daltevex.frutiverse.ai.control.steering;

import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.inventory.CruiseEngine;
import com.daltevex.frutiverse.solarsystem.object.Ship;

public class CruiseSteering extends SteeringBehavior<Vector2> {
    private final Ship ship;
    private final Vector2 thrustDir = new Vector2();
    private final Vector2 forceLimit = new Vector2();
    private final Vector2 force = new Vector2();

    public CruiseSteering(Ship ship) {
        super(ship.getSteerable());
        this.ship = ship;
    }

    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> out) {
        out.setZero();
        thrustDir.set(ship.getControl().getThrustDirection());
        thrustDir.limit(1);
        // With no thrust input the output stays zero, so the ship coasts.
        if (thrustDir.isZero()) {
            return out;
        }

        CruiseEngine engine = ship.getCruiseEngine();
        float maxSpeed = engine.getMaxSpeed();

        thrustDir.rotateRad(ship.getAngleRad());

        forceLimit.set(ship.getLinearVelocity()).limit(maxSpeed);
        // Example: desired (5,0) against velocity (2,0) gives (3,0), times 10 is (30,0), before
        // the max-acceleration cap.
        force.set(thrustDir).scl(maxSpeed).sub(forceLimit).scl(10).limit(engine.getMaxAcceleration());
        out.linear
                .set(force)
                ;

        return out;
    }
}
