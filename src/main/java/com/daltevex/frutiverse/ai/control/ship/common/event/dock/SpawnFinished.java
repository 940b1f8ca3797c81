/*
 * Has the same shape as SpawnAtDock, a ship and a dock, but is a distinct type, so instances of
 * the two never compare equal.
 */
package com.daltevex.frutiverse.ai.control.ship.common.event.dock;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SpawnFinished {
    private Ship ship;
    private Dock dock;
}
