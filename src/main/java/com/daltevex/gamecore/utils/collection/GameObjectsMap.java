/*
 * Indexes game objects by id and by type behind one read-write lock, so lookups and iteration can
 * run concurrently while add, remove and clear are exclusive. Each object is listed under its
 * getObjectType class and, when that differs, also under its runtime class, so queries by either
 * class find it. Consumers passed to the forEach methods run while the read lock is held.
 */
package com.daltevex.gamecore.utils.collection;

import com.daltevex.gamecore.world.object.GameObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

public class GameObjectsMap {

	private final ReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Type lists may be left empty after removals; only clear drops the lists themselves.
	 */
	private final Map<Class<? extends GameObject>, List<GameObject>> types = new HashMap<>();

	private final Map<Long, GameObject> objects = new HashMap<>();

	public GameObject get(long id) {
		lock.readLock().lock();
		try {
			return objects.get(id);
		} finally {
			lock.readLock().unlock();
		}
	}

	public List<GameObject> get(Class<? extends GameObject> key) {
		lock.readLock().lock();
		try {
			List<GameObject> objects = types.get(key);
			if (objects == null) {
				return null;
			}

			// Returns a copy so the caller can iterate after the lock is released; null means no
			// list exists for that class.
			return new ArrayList<>(objects);
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * Consumers must not add or remove objects from this map, because the write lock cannot be
	 * taken while the same thread holds the read lock.
	 */
	public void forEach(Consumer<GameObject> consumer) {
		lock.readLock().lock();
		try {
			objects.values().forEach(consumer);
		} finally {
			lock.readLock().unlock();
		}
	}

	public void forEachParallel(Consumer<GameObject> consumer) {
		lock.readLock().lock();
		try {
			// The calling thread holds the read lock while worker threads run the consumer, so
			// writers wait until every worker is done.
			objects.values().parallelStream().forEach(consumer);
		} finally {
			lock.readLock().unlock();
		}
	}

	public <T extends GameObject> void forEachType(Class<T> type, Consumer<T> consumer) {
		lock.readLock().lock();
		try {
			List<GameObject> list = types.get(type);
			if (list == null) {
				return;
			}

			for (GameObject go : list) {
				consumer.accept((T)go);
			}
		} finally {
			lock.readLock().unlock();
		}
	}

	public <T extends GameObject> void forEachTypeParallel(Class<T> type, Consumer<T> consumer) {
		lock.readLock().lock();
		try {
			List<GameObject> list = types.get(type);
			if (list == null) {
				return;
			}

			list.parallelStream().forEach(go -> consumer.accept((T)go));
		} finally {
			lock.readLock().unlock();
		}
	}

	public void add(GameObject go) {
		lock.writeLock().lock();
		try {
			Class<? extends GameObject> objectType = go.getObjectType();
			Class<? extends GameObject> objectClass = (Class<? extends GameObject>) go.getClass();

			List<GameObject> l1 = types.computeIfAbsent(objectType, k -> new ArrayList<>());
			l1.add(go);

			// Skipping the second list when both classes are the same keeps the object from being
			// added twice to one list.
			if (!objectClass.equals(objectType)) {
				List<GameObject> l2 = types.computeIfAbsent(objectClass, k -> new ArrayList<>());
				l2.add(go);
			}

			// An id that is already present has its entry replaced, but the type lists keep both
			// objects.
			objects.put(go.getId(), go);
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void remove(GameObject go) {
		lock.writeLock().lock();
		try {
			List<GameObject> list = types.get(go.getObjectType());
			if (list != null) {
				list.remove(go);
			}

			// When the runtime class equals the object type, this finds the same list again and
			// removes nothing more.
			list = types.get(go.getClass());
			if (list != null) {
				list.remove(go);
			}

			objects.remove(go.getId());
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void clear() {
		lock.writeLock().lock();
		try {
			types.clear();
			objects.clear();
		} finally {
			lock.writeLock().unlock();
		}
	}

	public int size() {
		lock.readLock().lock();
		try {
			return objects.size();
		} finally {
			lock.readLock().unlock();
		}
	}

	public int count(Class<? extends GameObject> type) {
		lock.readLock().lock();
		try {
			// Types that were never added count as zero.
			return types.getOrDefault(type, Collections.emptyList()).size();
		} finally {
			lock.readLock().unlock();
		}
	}
}
