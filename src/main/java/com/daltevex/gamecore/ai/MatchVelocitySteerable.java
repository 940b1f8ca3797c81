/*
 * Steerable adapter that exposes only a velocity, read live from a VelocityProvider, for steering
 * behaviours that need a velocity to match. Speed and acceleration limit calls are forwarded by
 * Lombok to the held Limiter. When none is given, that Limiter is a new SteerableLimiter whose
 * maximums are zero. Angular velocity, bounding radius and orientation are fixed at zero, and
 * setOrientation has no effect. The tag flag is the only state this class changes.
 */
package com.daltevex.gamecore.ai;

import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.math.Vector2;

import lombok.experimental.Delegate;

@Deprecated
public class MatchVelocitySteerable implements Steerable<Vector2> {

    @Delegate
    private final Limiter limiter;

    private final VelocityProvider velocityProvider;

    private boolean tagged = false;

    public MatchVelocitySteerable(VelocityProvider velocityProvider) {
        this(velocityProvider, new SteerableLimiter());
    }

    public MatchVelocitySteerable(VelocityProvider velocityProvider, Limiter limiter) {
        this.velocityProvider = velocityProvider;
        this.limiter = limiter;
    }

    @Override
    public Vector2 getLinearVelocity() {
        return velocityProvider.getLinearVelocity();
    }

    @Override
    public float getAngularVelocity() {
        return 0f;
    }

    @Override
    public float getBoundingRadius() {
        return 0;
    }

    @Override
    public boolean isTagged() {
        return tagged;
    }

    @Override
    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    @Override
    public Vector2 getPosition() {
        return null;
    }

    @Override
    public float getOrientation() {
        return 0;
    }

    @Override
    public void setOrientation(float orientation) {

    }

    @Override
    public float vectorToAngle(Vector2 vector) {
        return vector.angleRad();
    }

    /**
     * Writes into outVector and returns it, so no new vector is allocated.
     */
    @Override
    public Vector2 angleToVector(Vector2 outVector, float angle) {
        return outVector.setAngleRad(angle);
    }

    @Override
    public com.badlogic.gdx.ai.utils.Location<Vector2> newLocation() {
        return new Location();
    }

}
