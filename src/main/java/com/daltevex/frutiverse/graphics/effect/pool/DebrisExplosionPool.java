/*
 * Keeps reusable debris explosion effects. Its capacity is 5, it holds at most 15 free effects and
 * it creates 5 in advance.
 */
package com.daltevex.frutiverse.graphics.effect.pool;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.daltevex.frutiverse.graphics.effect.debris.DebrisExplosionEffect;

public class DebrisExplosionPool extends Pool<DebrisExplosionEffect> implements Disposable {
    public DebrisExplosionPool() {
        super(5, 15);
        fill(5);
    }

    @Override
    protected DebrisExplosionEffect newObject() {
        return new DebrisExplosionEffect();
    }

    @Override
    public void free(DebrisExplosionEffect object) {
        super.free(object);
    }

    @Override
    public void dispose() {
        // clear sends every free effect through discard, which disposes it.
        clear();
    }

    @Override
    protected void discard(DebrisExplosionEffect object) {
        super.discard(object);
        object.dispose();
    }
}
