/*
 * Immutable pulse event: a position and a range, with Lombok getters and equality.
 */
package com.daltevex.frutiverse.ai.control.sticker.event;

import com.badlogic.gdx.math.Vector2;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class EnergyPulse {
    private final Vector2 position;
    private final float range;
}
