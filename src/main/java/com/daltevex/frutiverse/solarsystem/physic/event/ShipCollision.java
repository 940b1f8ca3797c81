/*
 * Pairs a ship with another game object in a Lombok data class; both fields are mutable and set
 * together by the all-args constructor.
 */
package com.daltevex.frutiverse.solarsystem.physic.event;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.world.object.GameObject;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ShipCollision {
    private Ship ship;

    private GameObject object;
}
