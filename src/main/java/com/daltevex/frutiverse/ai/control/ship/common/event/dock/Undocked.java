/*
 * Carries one ship. Equality compares the ship value, and the type keeps it apart from Undock.
 */
package com.daltevex.frutiverse.ai.control.ship.common.event.dock;

import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Undocked {
    private Ship ship;
}
