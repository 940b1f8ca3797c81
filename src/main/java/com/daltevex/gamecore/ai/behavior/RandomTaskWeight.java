/*
 * Holds a task with a weight rolled uniformly between min and max by randomize(), ordered so that
 * sorting puts heavier weights first.
 */
package com.daltevex.gamecore.ai.behavior;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.gamecore.utils.collection.RandomWeightSelector;

import lombok.Getter;

public class RandomTaskWeight<E> implements RandomWeightSelector.WeightProvider, Comparable<RandomTaskWeight> {

    @Getter
    private final Task<E> task;
    private final float min;
    private final float max;

    @Getter
    private float weight;

    public RandomTaskWeight(Task<E> task) {
        this(task, 1, 1);
    }

    public RandomTaskWeight(Task<E> task, float min, float max) {
        this.task = task;
        this.min = min;
        this.max = max;
    }

    public void randomize() {
        weight = MathUtils.random(min, max);
    }

    @Override
    public int compareTo(RandomTaskWeight o) {
        // Arguments are swapped for descending order: weights 3 and 1 compare to a negative result
        // for the 3.
        return Float.compare(o.weight, this.weight);
    }
}
