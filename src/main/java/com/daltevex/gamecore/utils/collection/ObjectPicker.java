/*
 * Picks the best object from a sequence supplied by a subclass. pick resets the best score, passes
 * itself as the consumer to forEach, and accept keeps the accepted object whose score is best so
 * far.
 */
package com.daltevex.gamecore.utils.collection;

import java.util.function.Consumer;

public abstract class ObjectPicker<T> implements Consumer<T> {

	private float best = getInitScore();
	private T target;

	protected float getInitScore() {
		return Float.MAX_VALUE;
	}

	protected void reset() {
		this.best = getInitScore();
		this.target = null;
	}

	public T pick() {
		reset();
		forEach(this);
		return target;
	}

	protected abstract void forEach(Consumer<T> consumer);

	@Override
	public void accept(T object) {
		if (isAccepted(object)) {
			float score = calculateScore(object);
			if (isBetter(score, best)) {
				best = score;
				target = object;
			}
		}
	}

	/**
	 * Lower scores win by default, and because ties count as better, the last of several equally
	 * scored objects is kept.
	 */
	protected boolean isBetter(float score, float best) {
		return score <= best;
	}

	protected abstract float calculateScore(T object);

	protected boolean isAccepted(T object) {
		return true;
	}
}
