/*
 * One shared pool of rain drops, created lazily under synchronization; it starts with room for 64
 * free drops and keeps at most MAX_RAIN_DROPS, so further freed drops are not stored.
 */
package com.daltevex.frutiverse.solarsystem.object.cloud;

import com.badlogic.gdx.utils.Pool;

public class RainDropPool extends Pool<RainDrop> {
    public static final int MAX_RAIN_DROPS = 800;

    private static RainDropPool instance;

    private RainDropPool() {
        super(64, MAX_RAIN_DROPS);
    }

    public static synchronized RainDropPool getInstance() {
        if (instance == null) {
            instance = new RainDropPool();
        }
        return instance;
    }

    @Override
    protected RainDrop newObject() {
        return new RainDrop();
    }

    @Override
    public void free(RainDrop rainDrop) {
        super.free(rainDrop);
    }

}
