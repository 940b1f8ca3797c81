/*
 * Contract for respawning a game object over a duration, with a start, progress updates and a
 * finish.
 */
package com.daltevex.gamecore.world.object;

public interface Respawnable<T extends GameObject> {
    T getGameObject();

    float getRespawnDuration();

    void startRespawn();

    boolean isRespawning();

    float getRespawnProgress();

    void updateRespawnProgress(float progress);

    void finishRespawn();
}
