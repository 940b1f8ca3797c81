/*
 * Keeps items in a linked list in arrival order beside a map holding each item's latest add time.
 * update walks from the oldest item and stops at the first one still inside retention, and add
 * evicts the oldest item when the size limit is passed.
 */
package com.daltevex.gamecore.utils.collection;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

/**
 * Thread-safe buffer that drops the oldest elements once they exceed the
 * retention time (in milliseconds) on {@link #update()}.
 * Can be configured to have a maximum number of elements.
 *
 * @param <T> object type stored inside.
 */
public class SyncedTimedBuffer<T> {

	private final int maxSize;
	private final long retention;

	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	private LinkedList<T> items = new LinkedList<>();
	/**
	 * Keyed by the item itself, so an item added twice shares one timestamp, the later one.
	 */
	private Map<T, Long> times = new HashMap<>();

	public SyncedTimedBuffer() {
		// Defaults to no size limit and a retention of 5000 ms.
		this(Integer.MAX_VALUE, 5000);
	}

	public SyncedTimedBuffer(int maxSize, int retention) {
		this.maxSize = maxSize;
		this.retention = retention;
	}

	public void add(T item) {
		lock.writeLock().lock();
		try {
			items.add(item);
			times.put(item, getCurrentTime());
			if (items.size() > maxSize) {
				T old = items.getFirst();
				remove(old);
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Removes only the first occurrence, and keeps the timestamp while another copy is still in
	 * the list.
	 */
	protected void remove(T item) {
		items.remove(item);
		if (!items.contains(item)) {
			times.remove(item);
		}
	}

	public void forEach(Consumer<T> action) {
		lock.readLock().lock();
		try {
			items.forEach(action);
		} finally {
			lock.readLock().unlock();
		}
	}

	public void update() {
		lock.writeLock().lock();
		try {
			long current = getCurrentTime();

			while (!items.isEmpty()) {
				T item = items.getFirst();
				long time = times.get(item);
				// Retention 5000 ms and an item added at 1000 means it stays through time 6000 and
				// is removed at 6001.
				if (time + retention >= current) {
					break;
				}

				remove(item);
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	private long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public void clear() {
		lock.writeLock().lock();
		try {
			items.clear();
			times.clear();
		} finally {
			lock.writeLock().unlock();
		}
	}
}
