/*
 * Wraps one of a fixed set of resource kinds as an item and passes the kind's display name to the
 * item constructor.
 */
package com.daltevex.frutiverse.inventory;

import lombok.Getter;

public class Resource extends Item {

    @Getter
    private final Type type;

    public Resource(Type type) {
        super(type.getName());

        this.type = type;
    }

    public enum Type {
        COPPER_ORE("Copper ore"),
        COPPER("Copper"),
        ETHANOL("Ethanol");

        @Getter
        private final String name;

        Type(String name) {
            this.name = name;
        }
    }
}
