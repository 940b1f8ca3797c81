/*
 * Enum with a single constant, DOCK.
 */
package com.daltevex.frutiverse.solarsystem.object.building;

public enum BuildingFixtureType {
    DOCK
}
