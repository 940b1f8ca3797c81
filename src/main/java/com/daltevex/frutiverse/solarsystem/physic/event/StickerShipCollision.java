/*
 * Holds a sticker, a ship and a position in a Lombok data class; equality and hash code use only
 * sticker and ship, so two events at different positions compare equal.
 */
package com.daltevex.frutiverse.solarsystem.physic.event;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@AllArgsConstructor
public class StickerShipCollision {
    private Sticker sticker;

    private Ship ship;

    @EqualsAndHashCode.Exclude
    private Vector2 position;
}
