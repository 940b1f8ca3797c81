/*
 * Stores items and moves a cursor forward or backward through them, wrapping around at either end.
 */
package com.daltevex.gamecore.utils.collection;

import java.util.ArrayList;

import lombok.Getter;

public class CircularList<T> {

	private final ArrayList<T> items = new ArrayList<>();

	@Getter
	private T current;

	private int currentIdx;

	public T next() {
		if (items.isEmpty()) {
			return null;
		}
		// Wraps to the start: with three items, index 2 advances to 0.
		currentIdx = (currentIdx + 1) % items.size();
		current = items.get(currentIdx);

		return current;
	}

	public T prev() {
		if (items.isEmpty()) {
			return null;
		}

		// Adding size before the modulo keeps the index non-negative, so index 0 steps back to the
		// last item.
		currentIdx = (currentIdx - 1 + items.size()) % items.size();
		current = items.get(currentIdx);

		return current;
	}

	/**
	 * The first item added becomes current, and later adds leave the cursor where it is.
	 */
	public void add(T item) {
		if (items.isEmpty()) {
			current = item;
			currentIdx = 0;
		}

		items.add(item);
	}
}
