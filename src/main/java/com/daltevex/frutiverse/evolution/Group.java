/*
 * Holds a list of individuals that sorts itself in ascending score and ranks against other groups
 * by its first element, so compareTo is only meaningful on sorted, non-empty groups.
 */
package com.daltevex.frutiverse.evolution;

import java.util.ArrayList;
import java.util.Collections;

public class Group<T extends Individual> extends ArrayList<T> implements Comparable<Group<T>> {

    public void sort() {
        Collections.sort(this);
    }

    public void shuffle() {
        Collections.shuffle(this);
    }

    public T getBest() {
        return get(0);
    }

    @Override
    public int compareTo(Group<T> o) {
        return Long.compare(getBest().score, o.getBest().score);
    }
}
