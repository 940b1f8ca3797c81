/*
 * Holds a mutable long score and orders individuals by ascending score, so the lowest score sorts
 * first.
 */
package com.daltevex.frutiverse.evolution;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class Individual<T extends Individual> implements Comparable<T> {

    protected long score;

    public void changeScore(long delta) {
        score += delta;
    }

    @Override
    public int compareTo(T o) {
        return Long.compare(score, o.score);
    }
}
