/*
 * Caches values that expire after a fixed retention counted in caller-supplied time steps; each
 * put restarts that entry's countdown and update subtracts the step from every entry. Entries at
 * zero or below are removed, and values that implement Disposable are disposed when removed, also
 * on clear. All access goes through one read-write lock.
 */
package com.daltevex.gamecore.utils.collection;

import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import lombok.AllArgsConstructor;
import lombok.Getter;

public class SyncedTimeStepCache<K, V> {

	private final ReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Starting countdown for each put, in the same units as the update step: with retention 1 and
	 * steps of 0.25, an entry is removed on the fourth update.
	 */
	private final float retention;
	private final Map<K, CacheValue<V>> values = new HashMap<>();
	private final Set<K> toRemove = new HashSet<>();

	public SyncedTimeStepCache(float retention) {
		this.retention = retention;
	}

	public void update(float timeStep) {
		lock.writeLock().lock();
		try {
			values.forEach((k, value) -> {
				value.acc -= timeStep;

				if (value.acc <= 0) {
					toRemove.add(k);
				}
			});
			// Keys are collected first and removed afterwards because removing from the HashMap
			// during its forEach would throw ConcurrentModificationException.
			toRemove.forEach(this::remove);
			toRemove.clear();
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void put(K key, V value) {
		lock.writeLock().lock();
		try {
			// Putting an existing key replaces the entry without disposing the old value.
			values.put(key, new CacheValue<>(value, retention));
		} finally {
			lock.writeLock().unlock();
		}
	}

	public V get(K key) {
		lock.readLock().lock();
		try {
			CacheValue<V> value = values.get(key);
			return value != null ? value.value : null;
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * Returns the live entry, whose acc shows the time left until removal.
	 */
	public CacheValue<V> getValue(K key) {
		lock.readLock().lock();
		try {
			return values.get(key);
		} finally {
			lock.readLock().unlock();
		}
	}

	public void clear() {
		lock.writeLock().lock();
		try {
			toRemove.addAll(values.keySet());
			toRemove.forEach(this::remove);
			toRemove.clear();
		} finally {
			lock.writeLock().unlock();
		}
	}

	private void remove(K key) {
		CacheValue val = values.remove(key);
		if (val != null && val.value instanceof Disposable) {
			((Disposable)val.value).dispose();
		}
	}

	@AllArgsConstructor
	public static class CacheValue<V> {

		@Getter
		private V value;
		@Getter
		private float acc;
	}
}
