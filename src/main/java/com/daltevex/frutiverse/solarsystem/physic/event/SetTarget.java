/*
 * Mutable event that assigns a target object to a ship, with getters, setters and value equality
 * from Lombok.
 */
package com.daltevex.frutiverse.solarsystem.physic.event;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SetTarget {
    private Ship ship;
    private TargetObject target;
}
