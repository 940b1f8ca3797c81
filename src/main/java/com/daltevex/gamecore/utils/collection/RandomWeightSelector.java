/*
 * Picks one item at random, with a chance in proportion to its weight.
 */
package com.daltevex.gamecore.utils.collection;

import com.badlogic.gdx.math.MathUtils;

import java.util.Collections;
import java.util.List;

public class RandomWeightSelector<T extends RandomWeightSelector.WeightProvider> {

	public interface WeightProvider {

		float getWeight();
	}

	private List<T> items;

	public RandomWeightSelector(List<T> items) {
		this.items = items;
	}

	public T select() {
		float totalScore = getTotalWeight();

		float threshold = MathUtils.random(0, totalScore);

		float acc = 0;

		// The shuffle reorders the caller's list in place.
		Collections.shuffle(items);

		for (T item : items) {
			float weight = item.getWeight();
			acc += weight;

			// Items of zero weight are never returned: with weights 1 and 3 in that order and a
			// threshold of 2.5, acc reaches 1, then 4, so the second item is picked; an empty list
			// or all-zero weights give null.
			if (acc >= threshold && weight > 0) {
				return item;
			}
		}

		return null;
	}

	private float getTotalWeight() {
		return items
			.stream()
			.map(WeightProvider::getWeight)
			.reduce(0f, Float::sum);
	}
}
