/*
 * Pairs a task with the calculator that weighs it and caches the last computed weight, so lists of
 * these can be sorted heaviest first and disposed together.
 */
package com.daltevex.gamecore.ai.behavior;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.utils.collection.RandomWeightSelector;

import lombok.Getter;

public class WeightedTask<T> implements RandomWeightSelector.WeightProvider, Comparable<WeightedTask<T>>,
        WeightCalculator, Disposable {

    @Getter
    private final Task<T> task;
    private final WeightCalculator calculator;
    /**
     * Stays zero until calculateWeight() runs, and getWeight() returns this cached value without
     * recomputing it.
     */
    private float weight;

    public WeightedTask(Task<T> task, WeightCalculator calculator) {
        this.task = task;
        this.calculator = calculator;
    }

    @Override
    public float getWeight() {
        return weight;
    }

    @Override
    public float calculateWeight() {
        weight = calculator.calculateWeight();
        return weight;
    }

    @Override
    public int compareTo(WeightedTask<T> o) {
        // Reversed arguments make sorting descending by the cached weight.
        return Float.compare(o.weight, this.weight);
    }

    @Override
    public void dispose() {
        if (task instanceof Disposable) {
            ((Disposable) task).dispose();
        }
    }

    @Override
    public String toString() {
        // Formats as the task's simple class name and weight, such as {ClassName#2.5}.
        return "{" + task.getClass().getSimpleName() + "#" + weight + "}";
    }
}
