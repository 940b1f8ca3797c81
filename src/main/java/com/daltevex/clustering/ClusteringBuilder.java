/*
 * Gathers objects in add order and runs one Clustering over them. Each calculate call reads the
 * objects' positions at that moment.
 */
package com.daltevex.clustering;

import com.daltevex.gamecore.ai.PositionProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects objects one by one, then clusters them with {@link Clustering}.
 */
public class ClusteringBuilder<T extends PositionProvider> {

    private final Clustering<T> clustering;
    private final List<T> objects = new ArrayList<>();

    public ClusteringBuilder(float range, int minCount) {
        clustering = new Clustering<>(range, minCount);
    }

    public void add(T object) {
        objects.add(object);
    }

    public List<Cluster<T>> calculate() {
        return clustering.calculate(objects);
    }
}
