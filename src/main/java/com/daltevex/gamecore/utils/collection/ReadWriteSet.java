package com.daltevex.gamecore.utils.collection;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Set that one thread iterates while another adds, removes and clears. Its iterator never fails on
 * a concurrent change; it sees each element present for the whole iteration.
 */
public class ReadWriteSet<T> extends AbstractSet<T> {

    /**
     * A concurrent key set: its iterators are weakly consistent, and it rejects null elements.
     */
    private final Set<T> set = ConcurrentHashMap.newKeySet();

    @Override
    public boolean add(T element) {
        return set.add(element);
    }

    @Override
    public boolean remove(Object element) {
        return set.remove(element);
    }

    @Override
    public void clear() {
        set.clear();
    }

    @Override
    public Iterator<T> iterator() {
        // Elements added or removed during an iteration may or may not appear in it.
        return set.iterator();
    }

    @Override
    public int size() {
        // Under concurrent changes, the size may already be out of date when returned.
        return set.size();
    }
}
