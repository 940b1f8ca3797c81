/*
 * Read-only event pairing a ship with an item object prepared for pickup, with getters and
 * toString but no setters.
 */
package com.daltevex.frutiverse.solarsystem.physic.event;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class ItemPreparedToPick {
    private Ship ship;
    private ItemObject item;
}
