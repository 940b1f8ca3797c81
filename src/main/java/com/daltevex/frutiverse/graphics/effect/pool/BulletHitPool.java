/*
 * Keeps reusable bullet hit effects. Effects that the pool drops are disposed, so their resources
 * are released.
 */
package com.daltevex.frutiverse.graphics.effect.pool;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.daltevex.frutiverse.graphics.effect.BulletHitEffect;

public class BulletHitPool extends Pool<BulletHitEffect> implements Disposable {
    public BulletHitPool() {
        // Starts with capacity 10, keeps at most 40 free effects and creates 5 ahead of time.
        super(10, 40);
        fill(5);
    }

    @Override
    protected BulletHitEffect newObject() {
        return new BulletHitEffect();
    }

    @Override
    public void free(BulletHitEffect object) {
        super.free(object);
    }

    @Override
    public void dispose() {
        clear();
    }

    @Override
    protected void discard(BulletHitEffect object) {
        // discard runs for effects rejected when the pool is full or removed by clear.
        super.discard(object);
        object.dispose();
    }
}
