package com.daltevex.frutiverse.inventory;

import lombok.Getter;
import lombok.Setter;

/**
 * Something a ship carries in its inventory or mounts in a slot.
 */
public class Item {

    @Getter
    @Setter
    private String name;

    public Item() {
        this(null);
    }

    public Item(String name) {
        this.name = name;
    }
}
