/*
 * A do-nothing OrbitalService. update and setIgnoreCache ignore their arguments, both
 * predictPositions overloads return an empty list, and both getSpawnPosition overloads return
 * ObjectLocation.create() whatever the input.
 */
package com.daltevex.frutiverse.service.defaultimpl;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.service.OrbitalService;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.ai.LocationProvider;
import com.daltevex.gamecore.world.object.ObjectLocation;

import java.util.Collections;
import java.util.List;

public class EmptyOrbitalService implements OrbitalService {
    @Override
    public void update(float timeStep) {

    }

    @Override
    public List<Vector2> predictPositions(Planet go, float stepDuration, float duration) {
        // Collections.emptyList() cannot be modified, so callers must not add to the returned
        // list.
        return Collections.emptyList();
    }

    @Override
    public List<Vector2> predictPositions(OrbitObject go, float stepDuration, float duration) {
        return Collections.emptyList();
    }

    @Override
    public ObjectLocation getSpawnPosition(LocationProvider desired, Planet planet, float deltaTime) {
        // The desired location, planet and time step are ignored.
        return ObjectLocation.create();
    }

    @Override
    public ObjectLocation getSpawnPosition(OrbitObject go, ObjectLocation desired, float deltaTime) {
        return ObjectLocation.create();
    }

    @Override
    public void setIgnoreCache(boolean ignore) {

    }
}
