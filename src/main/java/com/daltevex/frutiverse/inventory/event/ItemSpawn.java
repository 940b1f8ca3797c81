/*
 * Mutable event record for placing an item into the world, with boxed source and claimer ids plus
 * position, velocity and pushback vectors, built through Lombok.
 */
package com.daltevex.frutiverse.inventory.event;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.inventory.Item;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ItemSpawn {
    private Item item;
    private Long sourceId;
    private Long claimerId;
    private Vector2 position;
    private Vector2 velocity;
    private Vector2 pushback;
}
