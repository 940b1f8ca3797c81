/*
 * Immutable event asking for a planet at a position with a radius.
 */
package com.daltevex.frutiverse.ui.generator.event;

import com.badlogic.gdx.math.Vector2;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SpawnPlanet {
    private final Vector2 position;
    private final float radius;
}
