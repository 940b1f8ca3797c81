/*
 * Immutable Lombok data event holding one ship, set once through the required-args constructor.
 */
package com.daltevex.frutiverse.solarsystem.physic.event;

import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Data
public class ShipExplosion {
    private final Ship ship;
}
