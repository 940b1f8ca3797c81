/*
 * Extends the counter generator with a bounded pool of released ids, which null requests reuse in
 * release order before advancing the counter; every method holds the inherited lock.
 */
package com.daltevex.gamecore.utils;

import java.util.LinkedHashSet;
import java.util.Set;

public class PooledIdGenerator extends DefaultIdGenerator {
    public static final int DEFAULT_MAX_FREE_IDS = 1024;

    private final int maxFreeIds;

    // Using LinkedHashSet for fast contains calls and fast access to 1st element
    private final Set<Long> freeIds = new LinkedHashSet<>();

    public PooledIdGenerator() {
        this(DEFAULT_MAX_FREE_IDS);
    }

    public PooledIdGenerator(int maxFreeIds) {
        if (maxFreeIds < 0) {
            throw new IllegalArgumentException("maxFreeIds must be greater than or equal to 0");
        }
        this.maxFreeIds = maxFreeIds;
    }

    @Override
    public long generateId(Long defId) {
        synchronized (lock) {
            if (defId != null) {
                // An explicitly claimed id leaves the pool, so a later null request cannot hand it
                // out again.
                removeFreeId(defId);
                return super.generateId(defId);
            } else if (!freeIds.isEmpty()) {
                // Insertion order puts the oldest release first: free 7 then 3, and the next
                // request gets 7.
                long id = freeIds.iterator().next();
                freeIds.remove(id);
                return id;
            }
            return super.generateId(null);
        }
    }

    @Override
    public void free(long id) {
        synchronized (lock) {
            // maxFreeIds 0 disables pooling; ids of 0 or less, ids beyond the counter and ids
            // already pooled are ignored.
            if (maxFreeIds == 0 || id <= 0 || id >= idGenerator || freeIds.contains(id)) {
                return;
            }
            if (freeIds.size() >= maxFreeIds) {
                return;
            }
            freeIds.add(id);
        }
    }

    @Override
    public void reset() {
        synchronized (lock) {
            super.reset();
            freeIds.clear();
        }
    }

    private void removeFreeId(long id) {
        freeIds.remove(id);
    }
}
