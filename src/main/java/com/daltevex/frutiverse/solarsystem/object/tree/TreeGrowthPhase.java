package com.daltevex.frutiverse.solarsystem.object.tree;

/**
 * Advanced only by Tree.updatePhase, one step per growth step at most.
 */
public enum TreeGrowthPhase {
    SEEDLING,   // Initial state
    SAPLING,    // Trunk grown
    YOUNG,      // First branches
    MATURE,     // Full tree with leaves
    FRUITING    // Has fruits
}
