/*
 * Tracks one object's respawn countdown at a space station. start loads the full duration and sets
 * respawning, update counts it down, isFinished reports completion only while respawning, and end
 * clears the timer, the station and the flag.
 */
package com.daltevex.frutiverse.solarsystem;

import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.world.object.GameObject;

import lombok.Getter;

public class RespawnStatus<T extends GameObject> {
    private final T object;
    private final float duration;
    @Getter
    private SpaceStation station;
    @Getter
    private float acc = 0;
    @Getter
    private boolean respawning;

    public RespawnStatus(T object, float duration) {
        this.object = object;
        this.duration = duration;
    }

    public void start(SpaceStation station) {
        acc = duration;
        this.station = station;
        respawning = true;
    }

    public void end() {
        acc = 0;
        this.station = null;
        this.respawning = false;
    }

    /**
     * Subtracts dt without checking respawning. For example, with a duration of 3, calling
     * update(1) three times leaves acc at 0 and returns true.
     */
    public boolean update(float dt) {
        acc -= dt;
        return acc <= 0f;
    }

    public boolean isFinished() {
        return acc <= 0 && respawning;
    }
}
