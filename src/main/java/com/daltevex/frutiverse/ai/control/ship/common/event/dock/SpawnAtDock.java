/*
 * Pairs a ship with a dock in a mutable Lombok data class; the constructor order is ship, then
 * dock.
 */
package com.daltevex.frutiverse.ai.control.ship.common.event.dock;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SpawnAtDock {
    private Ship ship;
	private Dock dock;
}
