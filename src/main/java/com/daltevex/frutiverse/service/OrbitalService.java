/*
 * Declares orbital computations. It advances by time step, predicts a planet's or orbit object's
 * future positions over a duration at a given step, and picks spawn locations around a parent with
 * some dispersion. A flag turns off use of a cache.
 */
package com.daltevex.frutiverse.service;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.ai.LocationProvider;
import com.daltevex.gamecore.world.object.ObjectLocation;

import java.util.List;

public interface OrbitalService {
    void update(float timeStep);

    List<Vector2> predictPositions(Planet planet, float duration, float timeStep);

    List<Vector2> predictPositions(OrbitObject object, float duration, float timeStep);

    ObjectLocation getSpawnPosition(LocationProvider locationProvider, Planet parent, float dispersion);

    ObjectLocation getSpawnPosition(OrbitObject parent, ObjectLocation parentLocation, float dispersion);

    void setIgnoreCache(boolean ignoreCache);
}
