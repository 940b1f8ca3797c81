/*
 * Returns each bullet to the shared BulletPool when it leaves the physics world; adding a bullet
 * needs no extra work.
 */
package com.daltevex.frutiverse.solarsystem.callback;

import com.daltevex.frutiverse.solarsystem.object.bullet.Bullet;
import com.daltevex.frutiverse.solarsystem.object.bullet.BulletPool;
import com.daltevex.gamecore.world.DefaultLevel;

public class BulletCallback implements DefaultLevel.PhysicWorldCallback<Bullet> {
    @Override
    public void added(Bullet go) {

    }

    @Override
    public void removed(Bullet go) {
        // Freeing the bullet lets later requests to the pool reuse the same object.
        BulletPool.getInstance().free(go);
    }

    @Override
    public Class<Bullet> getType() {
        return Bullet.class;
    }
}
