/*
 * Blocking FIFO queue that skips inserting an element when an equal one, by equals, is already
 * waiting, yet still reports the insert as successful.
 */
package com.daltevex.gamecore.util.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UniqueLinkedBlockingQueue<T> extends LinkedBlockingQueue<T> {

    @Override
    public boolean add(T t) {
        // AbstractQueue.add delegates to offer, so add gets the same duplicate check and never
        // throws for a duplicate.
        return super.add(t);
    }

    @Override
    public void put(T t) throws InterruptedException {
        if (!contains(t)) {
            super.put(t);
        }
    }

    @Override
    public boolean offer(T t) {
        if (!contains(t)) {
            return super.offer(t);
        } else {
            return true;
        }
    }

    @Override
    public boolean offer(T t, long timeout, TimeUnit unit) throws InterruptedException {
        if (!contains(t)) {
            return super.offer(t, timeout, unit);
        } else {
            return true;
        }
    }
}
