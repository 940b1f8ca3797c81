/*
 * Wraps one ship in a mutable holder with an all-arguments constructor and Lombok-generated
 * accessors.
 */
package com.daltevex.frutiverse.ai.control.ship.common.event.dock;

import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DockingQueued {
    private Ship ship;
}
