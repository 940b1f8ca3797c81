/*
 * Recycles bullets per thread so their physics bodies can be reused instead of rebuilt.
 * spawnBullet obtains a bullet and passes it to the current level in a SpawnInfo whose callback
 * initialises it from the definition, attaches the handler, activates the body, seeds its location
 * history and posts a BulletSpawned event. Bullets that report themselves destroyed are never
 * stored for reuse. Discarded bullets are marked for removal so that the destroy queued through
 * the level removes their bodies for real rather than just parking them.
 */
package com.daltevex.frutiverse.solarsystem.object.bullet;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.Pool;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.physic.bullet.BulletHandler;
import com.daltevex.frutiverse.solarsystem.physic.event.BulletSpawned;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.world.object.ObjectLocation;
import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.object.SpawnInfo;

public class BulletPool extends Pool<Bullet> implements Disposable {

    private final Logger log = LoggerUtil.getDefaultLogger();
    /**
     * One pool per thread: pooled objects keep their bodies, which belong to the world of the thread
     * that made them.
     */
    private static final ThreadLocal<BulletPool> instance = ThreadLocal.withInitial(BulletPool::new);

    /**
     * Construct the pool with default params.
     */
    private BulletPool() {
        // Starts with room for 16 free bullets and keeps at most 256; once that many are free,
        // libGDX hands further freed bullets to discard instead of storing them.
        super(16, 256);
    }

    /**
     * Returns the pool belonging to the calling thread, creating it on first use.
     */
    public static BulletPool getInstance() {
        return instance.get();
    }

    public static void spawnBullet(PhysicObject owner, BulletDefinition definition, BulletHandler handler,
                                   ObjectLocation location) {
        getInstance().doSpawnBullet(owner, definition, handler, location);
    }

    /**
     * Obtain a bullet, init it and spawn to the world.
     */
    private void doSpawnBullet(PhysicObject owner, BulletDefinition definition, BulletHandler handler,
            ObjectLocation location) {
        // Goes through the overridden obtain, so a destroyed bullet is never handed out here.
        final Bullet bullet = obtain();
        getLevel().add(SpawnInfo.builder(bullet)
                .location(location)
                .callback(b -> {
                    // Setup waits for the callback the level runs for this spawn; addedToWorld
                    // comes after activation so the location buffer is seeded from the bullet's
                    // position at that moment.
                    b.init(owner, definition);
                    b.setHandler(handler);
                    b.setActive(true);
                    b.addedToWorld();
                    ContextManager.getEventBusService().post(new BulletSpawned(b));
                })
                .build());
    }

    @Override
    protected Bullet newObject() {
        return new Bullet();
    }

    @Override
    public void free(Bullet bullet) {
        // if bullet already destroyed skip next stuff
        if (bullet.isDestroyed()) {
            return;
        }
        super.free(bullet);
    }

    @Override
    protected void reset(Bullet bullet) {
        super.reset(bullet);
    }

    @Override
    protected void discard(Bullet bullet) {
        // Marking first makes Bullet.destroy call the real destroy instead of only zeroing and
        // deactivating the body; the destroy itself is queued through the level rather than run
        // here.
        bullet.markForRemoval();
        getLevel().update(SpawnInfo.builder(bullet)
                .callback(Bullet::destroy)
                .build());
    }

    @Override
    public Bullet obtain() {
        Bullet bullet = super.obtain();
        // A destroyed bullet coming out of the free list is logged, discarded and replaced by
        // retrying; each retry takes one entry out, so the recursion ends at a usable or freshly
        // made bullet.
        if (bullet.isDestroyed()) {
            log.error("Obtained destroyed bullet");
            discard(bullet);
            return obtain();
        }
        return bullet;
    }

    private SolarSystem getLevel() {
        return ContextManager.getService(LevelService.class).getLevel();
    }

    @Override
    public void dispose() {
        clear();
    }
}
