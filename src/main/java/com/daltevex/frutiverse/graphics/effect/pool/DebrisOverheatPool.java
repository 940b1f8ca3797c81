package com.daltevex.frutiverse.graphics.effect.pool;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.daltevex.frutiverse.graphics.effect.debris.DebrisOverheatEffect;

public class DebrisOverheatPool extends Pool<DebrisOverheatEffect> implements Disposable {

    /**
     * One lazily created pool that every DebrisOverheatRenderer shares.
     */
    private static DebrisOverheatPool instance = null;

    private DebrisOverheatPool() {
        // Capacity is 8 and at most 64 free effects are kept. Nothing is pre-filled, so effects
        // are created on first demand.
        super(8, 64);
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one pool.
     */
    public synchronized static DebrisOverheatPool getInstance() {
        if (instance == null) {
            instance = new DebrisOverheatPool();
        }

        return instance;
    }

    @Override
    protected DebrisOverheatEffect newObject() {
        return new DebrisOverheatEffect();
    }

    @Override
    public DebrisOverheatEffect obtain() {
        return super.obtain();
    }

    @Override
    public void free(DebrisOverheatEffect object) {
        super.free(object);
    }

    @Override
    public void dispose() {
        // Each free effect goes through discard and is disposed.
        clear();
    }

    @Override
    protected void discard(DebrisOverheatEffect object) {
        super.discard(object);
        object.dispose();
    }
}
