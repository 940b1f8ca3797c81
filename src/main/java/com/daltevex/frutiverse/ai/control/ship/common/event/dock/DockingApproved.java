/*
 * Pairs a ship with a dock. The constructor takes the ship first, then the dock, and the @Data
 * setters leave both fields mutable.
 */
package com.daltevex.frutiverse.ai.control.ship.common.event.dock;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DockingApproved {
    private Ship ship;
    private Dock dock;
}
