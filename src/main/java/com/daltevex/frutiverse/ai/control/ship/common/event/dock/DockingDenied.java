/*
 * Holds just the ship; Lombok generates the constructor, the accessors and value-based equals and
 * hashCode.
 */
package com.daltevex.frutiverse.ai.control.ship.common.event.dock;

import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DockingDenied {
	private Ship ship;
}
