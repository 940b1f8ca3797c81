/*
 * Holds the ship alone; Lombok supplies the constructor, getter, setter, equals, hashCode and
 * toString.
 */
package com.daltevex.frutiverse.ai.control.ship.common.event.dock;

import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Undock {
    private Ship ship;
}
