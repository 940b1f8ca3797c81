/*
 * Bundles a ship, a target space station and a flag; the constructor arguments follow that field
 * order.
 */
package com.daltevex.frutiverse.ai.control.ship.common.event.dock;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DockingRequest {
    private Ship ship;
    private SpaceStation station;
	/**
	 * Primitive, so it cannot be null; Lombok names its getter isWaitAllowed.
	 */
	private boolean waitAllowed;
}
