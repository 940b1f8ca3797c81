/*
 * Produces only angular acceleration, spinning the owner in a commanded direction clamped to
 * -1..1. A direction near zero damps the current spin. Otherwise the target spin is direction
 * times max angular speed, and the output pushes toward it.
 */
package com.daltevex.frutiverse.ai.control.steering;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Rotate extends SteeringBehavior<Vector2> {

    private float direction;

    public Rotate(Steerable<Vector2> owner) {
        super(owner);
    }

    public void setDirection(float dir) {
        this.direction = MathUtils.clamp(dir, -1, 1);
    }

    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> out) {
        out.angular = 0;

        // The owner's zero linear speed threshold doubles as the dead zone for the direction
        // input.
        if (Math.abs(direction) <= owner.getZeroLinearSpeedThreshold()) {
            // Braking opposes the spin at up to 95% of max angular acceleration; spins of
            // magnitude below 1 get proportionally less, e.g. 0.5 gives 47.5%.
            out.angular = -0.95f * owner.getMaxAngularAcceleration() * MathUtils.clamp(owner.getAngularVelocity(), -1, 1);
            return out;
        }


        float targetAngular = direction * owner.getMaxAngularSpeed();
        // The gap is clamped to ±1 and scaled by 0.9, so 90% of max acceleration applies only once
        // the gap reaches 1, easing off near the target.
        float delta = MathUtils.clamp(targetAngular - owner.getAngularVelocity(), -1, 1);
        delta *= 0.9f;

        out.angular = delta * owner.getMaxAngularAcceleration();

        return out;
    }
}
