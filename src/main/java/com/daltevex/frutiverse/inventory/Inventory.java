/*
 * Holds items in insertion order up to a fixed count and refuses additions once full.
 */
package com.daltevex.frutiverse.inventory;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

public class Inventory {

    @Getter
    private final List<Item> items = new ArrayList<>();
    @Getter
    private final int capacity;

    public Inventory(int capacity) {
        this.capacity = capacity;
    }

    public boolean hasCapacity() {
        return items.size() < capacity;
    }

    public float getCapacityPercent() {
        // Returns the free share rather than the used share: capacity 4 holding 1 item gives 1 -
        // 0.25 = 0.75.
        return 1 - (float) items.size() / capacity;
    }

    public boolean add(Item item) {
        if (!hasCapacity()) {
            return false;
        }

        items.add(item);
        return true;
    }

    public void remove(Item item) {
        // Removes the first element equal to the argument; an item that is not present is ignored.
        items.remove(item);
    }

    public int getItemsCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public int getFreeCapacity() {
        return capacity - items.size();
    }
}
