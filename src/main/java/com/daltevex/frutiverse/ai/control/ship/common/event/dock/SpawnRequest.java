/*
 * Bundles a ship, a space station and a respawn flag, passed to the constructor in that order.
 */
package com.daltevex.frutiverse.ai.control.ship.common.event.dock;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SpawnRequest {
    private Ship ship;
	private SpaceStation station;
	/**
	 * Primitive boolean; Lombok generates isRespawn and setRespawn for it.
	 */
	private boolean respawn;
}
