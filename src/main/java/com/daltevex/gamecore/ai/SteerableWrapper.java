/*
 * Adapts a GameObject to the gdx-ai Steerable interface so steering behaviours can read and turn
 * it. Position, velocities and orientation are read live from the object, and setOrientation
 * writes the angle back to it. Limit calls are forwarded by Lombok to the held Limiter. When none
 * is given, that Limiter is a SteerableLimiter with zero maximums. The bounding radius is kept
 * here rather than taken from the object.
 */
package com.daltevex.gamecore.ai;

import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.world.object.GameObject;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Delegate;

public class SteerableWrapper implements Steerable<Vector2> {

    private final GameObject go;

    @Delegate
    private final Limiter limiter;

    @Getter
    @Setter
    private boolean tagged;

    /**
     * Radius of one unit until setBoundingRadius changes it.
     */
    private float boundingRadius = 1f;

    public SteerableWrapper(GameObject go) {
        this(go, new SteerableLimiter());
    }

    public SteerableWrapper(GameObject go, Limiter limiter) {
        this.go = go;
        this.limiter = limiter;
    }

    @Override
    public Vector2 getLinearVelocity() {
        return go.getLinearVelocity();
    }

    @Override
    public float getAngularVelocity() {
        return go.getAngularVelocity();
    }

    @Override
    public float getBoundingRadius() {
        return boundingRadius;
    }

    public void setBoundingRadius(float boundingRadius) {
        this.boundingRadius = boundingRadius;
    }

    @Override
    public Vector2 getPosition() {
        return go.getPosition();
    }

    @Override
    public float getOrientation() {
        return go.getAngleRad();
    }

    @Override
    public void setOrientation(float orientation) {
        go.setAngleRad(orientation);
    }

    @Override
    public float vectorToAngle(Vector2 vector) {
        return vector.angleRad();
    }

    @Override
    public Vector2 angleToVector(Vector2 outVector, float angle) {
        // Builds a unit vector that matches vectorToAngle: angle 0 gives (1, 0) and pi/2 gives (0,
        // 1).
        outVector.x = (float) Math.cos(angle);
        outVector.y = (float) Math.sin(angle);

        return outVector;
    }

    @Override
    public com.badlogic.gdx.ai.utils.Location<Vector2> newLocation() {
        return new Location();
    }

}
