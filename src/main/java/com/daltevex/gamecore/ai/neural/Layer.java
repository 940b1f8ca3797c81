/*
 * An ordered, growable list of the nodes in one net layer. The size argument only sets the initial
 * capacity, so a new layer is empty until add is called.
 */
package com.daltevex.gamecore.ai.neural;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Consumer;

public class Layer<T extends ValueProvider> {
    private final ArrayList<T> values;

    public Layer(int size) {
        values = new ArrayList<>(size);
    }

    public void add(T value) {
        values.add(value);
    }

    /**
     * Returns the backing list itself, so changes made through it change the layer.
     */
    public ArrayList<T> getValues() {
        return values;
    }

    public Iterator<T> iterator() {
        return values.iterator();
    }

    public void forEach(Consumer<T> consumer) {
        values.forEach(consumer);
    }

    public int size() {
        return values.size();
    }
}
