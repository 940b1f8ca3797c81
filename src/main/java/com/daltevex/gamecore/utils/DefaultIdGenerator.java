/*
 * Issues ids from a locked counter that starts at 1; an explicit id is returned as given.
 */
package com.daltevex.gamecore.utils;

public class DefaultIdGenerator implements IdGenerator {
    protected final Object lock = new Object();
    protected long idGenerator = 1;

    @Override
    public long generateId(Long defId) {
        synchronized (lock) {
            if (defId == null) {
                return idGenerator++;
            } else if (defId >= idGenerator) {
                idGenerator = defId + 1;
            }
            return defId;
        }
    }

    @Override
    public void free(long id) {
    }

    @Override
    public void reset() {
        synchronized (lock) {
            idGenerator = 1;
        }
    }
}
