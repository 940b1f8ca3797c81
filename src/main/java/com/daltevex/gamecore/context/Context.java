/*
 * Keeps one service object per class key in a map guarded by a read-write lock, so lookups can run
 * at the same time while registration and disposal get exclusive access. Subclasses fill the map
 * by overriding registerServices. dispose releases every Disposable service and then empties the
 * map.
 */
package com.daltevex.gamecore.context;

import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Context implements Disposable {

    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public synchronized void registerServices() {
    }

    public final <T> T getService(Class<T> clazz) {
        lock.readLock().lock();
        try {
            // Yields null when nothing was registered under this exact class; the cast is
            // unchecked, which registerService's typed signature makes consistent.
            return (T) services.get(clazz);
        } finally {
            lock.readLock().unlock();
        }
    }

    public final <T> T registerService(Class<T> clazz, T service) {
        lock.writeLock().lock();
        try {
            services.put(clazz, service);
        } finally {
            lock.writeLock().unlock();
        }
        return service;
    }

    @Override
    public void dispose() {
        lock.writeLock().lock();
        try {
            services.forEach((type, service) -> {
                if (service instanceof Disposable) {
                    ((Disposable) service).dispose();
                }
            });
            services.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }
}
