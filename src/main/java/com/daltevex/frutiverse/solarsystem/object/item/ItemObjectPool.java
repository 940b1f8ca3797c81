/*
 * Keeps one libGDX Pool of ItemObjects per thread, spawns items into the current level and sends
 * discarded ones to real destruction. spawnItem obtains an object and queues it with the level
 * through a SpawnInfo. Its callback then initialises, activates and pushes the spawned item. free
 * ignores destroyed objects, and obtain skips any destroyed one by discarding it and retrying.
 * discard marks the object for removal, so the destroy queued through the level's update really
 * destroys it instead of parking it.
 */
package com.daltevex.frutiverse.solarsystem.object.item;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.Pool;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.world.object.SpawnInfo;

public class ItemObjectPool extends Pool<ItemObject> implements Disposable {
    private final Logger log = LoggerUtil.getDefaultLogger();

    /**
     * One pool per thread: pooled objects keep their bodies, which belong to the world of the thread
     * that made them.
     */
    private static final ThreadLocal<ItemObjectPool> instance = ThreadLocal.withInitial(ItemObjectPool::new);

    private ItemObjectPool() {
        // Starts with room for 16 objects and keeps at most 256 free ones; the libGDX Pool
        // discards objects freed beyond that limit.
        super(16, 256);
    }

    public static ItemObjectPool getInstance() {
        return instance.get();
    }

    public static ItemObject spawnItem(Long sourceId, Long claimerId, Item item, Vector2 position, Vector2 velocity, Vector2 pushback) {
        return getInstance().doSpawnItem(sourceId, claimerId, item, position, velocity, pushback);
    }

    private ItemObject doSpawnItem(Long sourceId, Long claimerId, Item item, Vector2 position, Vector2 velocity, Vector2 pushback) {
        ItemObject io = obtain();
        // The level is looked up through ContextManager on every spawn, so the LevelService must
        // be registered before any item is spawned.
        getLevel().add(SpawnInfo.builder(io)
                .position(position)
                .velocity(velocity)
                .callback(i -> {
                    // init must come before setActive, because the body is defined inactive; the
                    // pushback force is applied last, once the body is active and added.
                    i.init(sourceId, claimerId, item);
                    i.setActive(true);
                    i.addedToWorld();
                    i.applyForceToCenter(pushback);
                })
                .build());
        return io;
    }

    @Override
    protected ItemObject newObject() {
        return new ItemObject();
    }

    @Override
    public void free(ItemObject object) {
        // Destroyed objects are never put back on the free list, so obtain normally only meets
        // live or new ones.
        if (object.isDestroyed()) {
            return;
        }
        super.free(object);
    }

    @Override
    protected void reset(ItemObject object) {
        // Pool.reset calls the Poolable reset, which clears the item and ids; hp is restored later
        // by init.
        super.reset(object);
    }

    @Override
    protected void discard(ItemObject object) {
        log.debug("Discard " + object + " " + getFree());
        // Marking first is needed, or ItemObject.destroy would only park the body instead of
        // destroying it.
        object.markForRemoval();
        getLevel().update(SpawnInfo.builder(object)
                .callback(ItemObject::destroy)
                .build());
    }

    @Override
    public ItemObject obtain() {
        ItemObject io = super.obtain();
        // Each destroyed object found is discarded and obtain is retried; this ends once a live or
        // newly created object comes out.
        if (io.isDestroyed()) {
            log.error("Obtained destroyed item");
            discard(io);
            return obtain();
        }
        return io;
    }

    private SolarSystem getLevel() {
        return ContextManager.getService(LevelService.class).getLevel();
    }

    @Override
    public void dispose() {
        // Drops every object currently held free by the pool.
        clear();
    }
}
