package com.daltevex.frutiverse.solarsystem.physic;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.LocationProvider;

/**
 * Source of gravity that attracts other objects
 */
public interface GravitySource extends LocationProvider {

    /**
     * Velocity that would keep an object in a circular orbit at the given position.
     */
    Vector2 getCircularOrbitVelocity(Vector2 position);

    /**
     * Gravitational parameter, that is mass times the gravitational constant.
     */
    float getGM();

    float getCoreRadius();

    /**
     * @param distance distance between two objects
     * @return gravity force scale at given distance
     */
    float getGravityForceScale(float distance);
}
