/*
 * Serves predicted orbit positions from a time-stepped cache that is refilled in the background.
 * predictPositions returns at once with whatever list is cached for the object, or an empty list.
 * When the entry is missing, its getAcc() value is under a threshold, or caching is ignored, it
 * also queues a task on the thread pool; that task computes a fresh list with
 * OrbitalDataCalculator and puts it into the cache for a later call to pick up. update advances
 * the cache each frame, and spawn positions skip the cache and go straight to the calculator.
 */
package com.daltevex.frutiverse.service.defaultimpl;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.service.DefaultLevelProvider;
import com.daltevex.frutiverse.service.OrbitalService;
import com.daltevex.frutiverse.service.ThreadPoolService;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitalDataCalculator;
import com.daltevex.gamecore.ai.LocationProvider;
import com.daltevex.gamecore.utils.collection.SyncedTimeStepCache;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.ObjectLocation;

import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;

public class DefaultOrbitalService implements OrbitalService {

    private final ThreadPoolService executor;
    private final OrbitalDataCalculator calculator;
    /**
     * Keyed by the Planet or OrbitObject itself, so both predictPositions overloads share one
     * cache; pool tasks write to it while the calling thread reads from it.
     */
    private final SyncedTimeStepCache<GameObject, List<Vector2>> positionsCache = new SyncedTimeStepCache<>(1.35f);
    /**
     * When true, update stops advancing the cache and every predictPositions call queues a
     * recomputation, though cached lists are still returned.
     */
    private boolean ignoreCache;

    public DefaultOrbitalService(DefaultLevelProvider levelService, ThreadPoolService executor) {
        this.calculator = new OrbitalDataCalculator(levelService);
        this.executor = executor;
    }

    @Override
    public void update(float timeStep) {
        if (!ignoreCache) {
            positionsCache.update(timeStep);
        }
    }

    @Override
    public List<Vector2> predictPositions(Planet go, float stepDuration, float duration) {
        SyncedTimeStepCache.CacheValue<List<Vector2>> value = positionsCache.getValue(go);
        // A task is queued when there is no entry, caching is ignored, or getAcc() is under 0.65;
        // this call never waits for it, so fresh data shows up only on a later call.
        if (ignoreCache || value == null || value.getAcc() < 0.65f) {
            executor.submit(new PlanetPositionsTask(go, stepDuration, duration));
        }
        if (value != null) {
            return value.getValue();
        }
        return Collections.emptyList();
    }

    @Override
    public List<Vector2> predictPositions(OrbitObject go, float stepDuration, float duration) {
        SyncedTimeStepCache.CacheValue<List<Vector2>> value = positionsCache.getValue(go);
        // Same flow as the Planet overload but with a lower threshold, so an orbit object is
        // recomputed only once getAcc() falls under 0.25.
        if (ignoreCache || value == null || value.getAcc() < 0.25f) {
            executor.submit(new PositionsTask(go, stepDuration, duration));
        }
        if (value != null) {
            return value.getValue();
        }
        return Collections.emptyList();
    }

    @Override
    public ObjectLocation getSpawnPosition(LocationProvider desired, Planet planet, float deltaTime) {
        return calculator.getSpawnPosition(desired, planet, deltaTime);
    }

    @Override
    public ObjectLocation getSpawnPosition(OrbitObject go, ObjectLocation desired, float deltaTime) {
        return calculator.getSpawnPosition(go, desired, deltaTime);
    }

    @Override
    public void setIgnoreCache(boolean ignore) {
        this.ignoreCache = ignore;
    }

    /**
     * Equality and hash come from the planet and both durations, so two requests with the same
     * arguments produce equal tasks.
     */
    @EqualsAndHashCode
    @RequiredArgsConstructor
    private class PlanetPositionsTask implements Runnable {
        private final Planet go;
        private final float stepDuration;
        private final float duration;

        @Override
        public void run() {
            // The prediction runs on the planet's orbit, but the result is stored under the planet
            // itself so the Planet overload's lookup finds it.
            List<Vector2> points = calculator.predictPositions(go.getOrbit(), stepDuration, duration);
            positionsCache.put(go, points);
        }
    }

    @EqualsAndHashCode
    @RequiredArgsConstructor
    private class PositionsTask implements Runnable {
        private final OrbitObject go;
        private final float stepDuration;
        private final float duration;

        @Override
        public void run() {
            // Runs on a pool thread; the list becomes visible to predictPositions once put into
            // the cache under the same object key.
            List<Vector2> points = calculator.predictPositions(go, stepDuration, duration);
            positionsCache.put(go, points);
        }
    }
}
