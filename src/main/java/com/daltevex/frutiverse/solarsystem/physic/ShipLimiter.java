/*
 * Supplies gdx-ai steering limits for a ship. Lombok's generated getters and setters cover the
 * plain fields, and the builder keeps the zero-speed default. The angular getters below scale the
 * set maxima by the ship's forward thrust, so ship must be set before they are called.
 */
package com.daltevex.frutiverse.solarsystem.physic;

import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ShipLimiter implements Limiter {

    private Ship ship;
    @Builder.Default
    private float zeroLinearSpeedThreshold = 0.01f;
    private float maxLinearSpeed;
    private float maxDirectionalSpeed;
    private float maxLinearAcceleration;
    private float maxAngularSpeed;
    private float maxAngularAcceleration;
    private final Vector2 gravity = new Vector2();

    public float getRealMaxLinearSpeed() {
        gravity.set(ship.getGravityForce());
        gravity.scl(10f / ship.getMass());
        gravity.limit(0.4f * maxLinearSpeed);
         return maxLinearSpeed;
    }

    @Override
    public float getMaxAngularSpeed() {
        // Thrust x is clamped to 0..1, so the result runs from half to all of maxAngularSpeed. For
        // example, x = 0.6 gives 0.5 × 1.6 = 0.8 of the max, and negative x counts as 0.
        float base = 0.5f * maxAngularSpeed;
        float mult = 1 + MathUtils.clamp(ship.getControl().getThrustDirection().x, 0f, 1f);
        return base * mult;
    }

    @Override
    public float getMaxAngularAcceleration() {
        // This ranges from a quarter to three quarters of maxAngularAcceleration. For example, x =
        // 0.5 gives 0.25 × 2 = 0.5 of the max.
        float base = 0.25f * maxAngularAcceleration;
        float mult = 1 + 2 * MathUtils.clamp(ship.getControl().getThrustDirection().x, 0f, 1f);
        return base * mult;
    }
}
