/*
 * Static helpers that copy a collection into a libGDX Array and collect the ids of IdProvider
 * items into a list, both in the collection's iteration order.
 */
package com.daltevex.gamecore.utils.collection;

import com.badlogic.gdx.utils.Array;
import com.daltevex.gamecore.utils.IdProvider;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ListUtils {

	private ListUtils() {
	}

	public static <T> Array<T> getOptions(Collection<T> items) {
		Array<T> array = new Array<>(items.size());
		items.forEach(array::add);
		return array;
	}

	public static <T extends IdProvider> List<Long> getIdsList(Collection<T> items) {
		return items
			.stream()
			.map(IdProvider::getId)
			.collect(Collectors.toList());
	}
}
