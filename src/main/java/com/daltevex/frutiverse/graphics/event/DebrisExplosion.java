/*
 * Carries a position, a velocity and a core radius. DebrisExplosionEffect uses the position and
 * the radius.
 */
package com.daltevex.frutiverse.graphics.event;

import com.badlogic.gdx.math.Vector2;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DebrisExplosion {
    private Vector2 position;
    private Vector2 veloctiy;
    private float coraRadius;
}
