/*
 * Static helpers for 2D vectors and radian angles: text formatting, angle wrapping, angle and
 * bearing to a point, an intercept point for a projectile, and a smoothstep curve.
 */
package com.daltevex.gamecore.utils.math;

import com.badlogic.gdx.ai.utils.ArithmeticUtils;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.LocationProvider;

import java.util.Locale;

public class VectorUtil {
    private VectorUtil() {}

    public static String toString(Vector2 vec) {
        // Locale.US keeps the decimal point as '.', and each value gets two decimals.
        return String.format(Locale.US, "[%3.2f, %3.2f]", vec.x, vec.y);
    }

    public static float normalizeAngleRad(float angleRad) {
        if (angleRad < 0) {
            // Adds enough full turns to make the angle non-negative: -1 gives (int)(-0.159) - 1 =
            // -1, so the result is -1 + 2π ≈ 5.28. Exactly -2π comes out as 2π, so the range is
            // [0, 2π] with both ends included.
            angleRad -= MathUtils.PI2 * ((int) (angleRad / MathUtils.PI2) - 1);
        }
        else if (angleRad > MathUtils.PI2) {
            // Strips whole turns: 7 gives (int)(1.11) = 1, so the result is 7 - 2π ≈ 0.72.
            angleRad -= MathUtils.PI2 * (int) (angleRad / MathUtils.PI2);
        }
        return angleRad;
    }

    public static float angleToTarget(Vector2 source, Vector2 target) {
        // atan2 measures from the +x axis, counter-clockwise positive: a target straight above the
        // source gives π/2.
        return (float) Math.atan2(target.y - source.y, target.x - source.x);
    }

    public static float angleDegToTarget(Vector2 source, Vector2 target) {
        return angleToTarget(source, target) * (180f / MathUtils.PI);
    }

    public static float bearingToTarget(Vector2 sourcePos, float angleRad, Vector2 target) {
        float angleToTarget = angleToTarget(sourcePos, target);
        // The bearing is relative to the source's heading and wrapped around zero, so its sign
        // tells which side the target is on. With heading 0 and the target straight above, the
        // bearing is π/2.
        return ArithmeticUtils.wrapAngleAroundZero(angleToTarget - angleRad);
    }

    public static float wrapAngleAroundZero(float angleRad) {
        return ArithmeticUtils.wrapAngleAroundZero(angleRad);
    }

    public static Vector2 getPredictedPosition(LocationProvider source, LocationProvider target, float bulletVelocity) {
        Vector2 pred = new Vector2();

        Vector2 delta = target.getPosition().cpy().sub(source.getPosition());
        Vector2 vr = target.getLinearVelocity().cpy().sub(source.getLinearVelocity());

        // These are the coefficients of |delta + vr·t| = bulletVelocity·t squared out into a·t² +
        // b·t + c = 0, where delta and vr are the target's position and velocity relative to the
        // source.
        float a = vr.dot(vr) - bulletVelocity * bulletVelocity;
        float b = 2f * vr.dot(delta);
        float c = delta.dot(delta);

        float det = b * b - 4f * a * c;
        if (det > 0) {
            // This is the root (-b - √det)/(2a) rewritten as 2c/(√det - b). For a still target at
            // (10,0), a still source and speed 5: a = -25, b = 0, c = 100, √det = 100, so t = 2
            // and the prediction is (10,0).
            float t = 2f * c / ((float) Math.sqrt(det) - b);
            pred.set(vr).scl(t);
        } else {
            // With no real positive-determinant solution, the code falls back to the target's
            // absolute velocity, i.e. where it will be one time unit ahead.
            pred.set(target.getLinearVelocity());
        }

        // Both branches produce an offset, which becomes an absolute position once the target's
        // position is added.
        return pred.add(target.getPosition());
    }

    public static float smoothstep(float edge0, float edge1, float x) {
        // x is mapped to 0..1 between the edges and clamped. For edges 0 and 10, x = 5 gives t =
        // 0.5 and a result of 0.5, while x = 2.5 gives 0.15625.
        float t = MathUtils.clamp((x - edge0) / (edge1 - edge0), 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }
}
