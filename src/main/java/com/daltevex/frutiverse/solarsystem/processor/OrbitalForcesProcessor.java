/*
 * Each step first sets every planet's linear velocity to its orbital velocity, then runs a force
 * task on every orbiting object in parallel. Each task receives the level, the time step and the
 * speed cap. Task objects come from a pool and are returned right after use, and dispose releases
 * the pool.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.frutiverse.solarsystem.processor.model.OrbitObjectForceTask;
import com.daltevex.frutiverse.solarsystem.processor.model.OrbitObjectForceTaskPool;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.processor.LevelProcessor;

public class OrbitalForcesProcessor implements LevelProcessor {
    private final DefaultLevel system;
    /**
     * Passed unchanged to every force task as the speed cap.
     */
    private final float maximumSpaceSpeed;
    private final OrbitObjectForceTaskPool taskPool = new OrbitObjectForceTaskPool();

    /**
     * Stored so processParallel, used as a single-argument method reference, can reach the current
     * step.
     */
    private float timeStep;

    public OrbitalForcesProcessor(DefaultLevel system, float maximumSpaceSpeed) {
        this.system = system;
        this.maximumSpaceSpeed = maximumSpaceSpeed;
    }

    @Override
    public void execute(float timeStep) {
        this.timeStep = timeStep;
        // Planet velocities are all set before the parallel pass begins.
        system.forEachType(Planet.class, this::updateOrbitalVelocity);
        system.forEachObjectParallel(this::processParallel);
    }

    private void processParallel(GameObject go) {
        if (go instanceof OrbitObject) {
            // Objects that are not OrbitObject are skipped and take no task.
            OrbitObjectForceTask task = taskPool.obtain();
            task.process((OrbitObject) go, system, timeStep, maximumSpaceSpeed);
            taskPool.free(task);
        }
    }

    private void updateOrbitalVelocity(Planet planet) {
        planet.setLinearVelocity(planet.getOrbitalVelocity());
    }

    @Override
    public void dispose() {
        taskPool.dispose();
    }
}
