/*
 * A libGDX pool of force tasks whose public and protected entry points are synchronized, so
 * several threads can obtain and free tasks. The pool starts with capacity 8, and freed tasks
 * beyond 64 are discarded. The tasks are not Poolable, so reset leaves their fields alone, and
 * process clears them itself.
 */
package com.daltevex.frutiverse.solarsystem.processor.model;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

public class OrbitObjectForceTaskPool extends Pool<OrbitObjectForceTask> implements Disposable {
    private final Object lock = new Object();

    public OrbitObjectForceTaskPool() {
        super(8, 64);
    }

    @Override
    protected OrbitObjectForceTask newObject() {
        return new OrbitObjectForceTask();
    }

    @Override
    public synchronized int getFree() {
        return super.getFree();
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    public synchronized void freeAll(Array<OrbitObjectForceTask> objects) {
        super.freeAll(objects);
    }

    @Override
    protected synchronized void discard(OrbitObjectForceTask object) {
        super.discard(object);
    }

    @Override
    protected synchronized void reset(OrbitObjectForceTask object) {
        super.reset(object);
    }

    @Override
    public synchronized void fill(int size) {
        super.fill(size);
    }

    @Override
    public synchronized void free(OrbitObjectForceTask object) {
        super.free(object);
    }

    @Override
    public synchronized OrbitObjectForceTask obtain() {
        return super.obtain();
    }

    @Override
    public void dispose() {
        // Disposal only drops the free tasks; tasks still on loan are not tracked.
        clear();
    }
}
