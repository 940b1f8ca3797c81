/*
 * The ripeness stages a fruit moves through, in order from bud to ripe.
 */
package com.daltevex.frutiverse.solarsystem.object.tree;

public enum FruitState {
    BUD,
    FLOWER,
    GREEN,
    RIPE
}
