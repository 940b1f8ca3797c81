package com.daltevex.gamecore.world.physic;

import com.daltevex.gamecore.world.object.JointInfo;
import com.daltevex.gamecore.world.object.SpawnInfo;

/**
 * Creation entry points; once the world is running, requests are queued until the next step.
 */
public interface PhysicWorldCreator {
    /**
     * Adds object to the world.
     *
     * @param spawnInfo spawn info
     */
    void addToCreate(SpawnInfo<?> spawnInfo);

    /**
     * Joints are created after objects queued for the same step, so they can reference new bodies.
     */
    void addToCreate(JointInfo jointInfo);
}
