/*
 * Fixed-capacity buffer that keeps the newest items in insertion order and evicts the oldest one
 * when it is full.
 */
package com.daltevex.gamecore.utils.collection;

import com.badlogic.gdx.utils.Array;

import java.util.function.Consumer;

public class Buffer<T> {

	private int max;
	private Array<T> items;

	public Buffer(int capacity) {
		items = new Array<>(capacity + 1);
		max = capacity;
	}

	/**
	 * Returns the evicted item, or null when there was room: with capacity 3 and three items
	 * stored, adding a fourth removes and returns the first.
	 */
	public T add(T item) {
		T old = null;

		if (items.size > max - 1) {
			old = items.removeIndex(0);
		}

		items.add(item);

		return old;
	}

	public boolean remove(T item) {
		return items.removeValue(item, false);
	}

	public void forEach(Consumer<T> consumer) {
		for (T item : items) {
			consumer.accept(item);
		}
	}
}
