package com.daltevex.gamecore.utils.collection;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Set that one thread iterates while another adds, removes and clears. Iteration walks a snapshot
 * taken under the read lock, so a change never breaks a running iteration.
 */
public class ReadWriteSet<T> extends AbstractSet<T> {

    private final Set<T> set = new HashSet<>();
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    public boolean add(T element) {
        lock.writeLock().lock();
        try {
            return set.add(element);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public boolean remove(Object element) {
        lock.writeLock().lock();
        try {
            return set.remove(element);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void clear() {
        lock.writeLock().lock();
        try {
            set.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public Iterator<T> iterator() {
        lock.readLock().lock();
        try {
            return new ArrayList<>(set).iterator();
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public int size() {
        lock.readLock().lock();
        try {
            return set.size();
        } finally {
            lock.readLock().unlock();
        }
    }
}
