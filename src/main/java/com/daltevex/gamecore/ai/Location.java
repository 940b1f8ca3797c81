/*
 * Minimal libGDX AI Location backed by a mutable vector and a float angle. Its two conversions are
 * inverse to each other.
 */
package com.daltevex.gamecore.ai;

import com.badlogic.gdx.math.Vector2;

/**
 * Plain steering target: a position and an orientation in radians, 0 along +x.
 */
public class Location implements com.badlogic.gdx.ai.utils.Location<Vector2> {

    private final Vector2 position = new Vector2();
    private float orientation;

    @Override
    public Vector2 getPosition() {
        // Returns the held vector itself, so callers that change it move this location.
        return position;
    }

    @Override
    public float getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    @Override
    public float vectorToAngle(Vector2 vector) {
        // angleRad is atan2(y, x), in -PI..PI, so (0, 1) gives PI/2.
        return vector.angleRad();
    }

    @Override
    public Vector2 angleToVector(Vector2 outVector, float angle) {
        // Returns a unit vector: the angle PI/2 gives (0, 1).
        return outVector.set((float) Math.cos(angle), (float) Math.sin(angle));
    }

    @Override
    public com.badlogic.gdx.ai.utils.Location<Vector2> newLocation() {
        return new Location();
    }
}
