/*
 * Immutable event asking for a station at a position for a fraction, compared by both fields.
 */
package com.daltevex.frutiverse.ui.generator.event;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SpawnStation {
    private final Vector2 position;
    private final Fraction fraction;
}
