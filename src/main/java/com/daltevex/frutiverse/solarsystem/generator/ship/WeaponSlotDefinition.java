/*
 * Mount data for one weapon slot: position offset, angle offset and a turn radius vector.
 */
package com.daltevex.frutiverse.solarsystem.generator.ship;

import com.badlogic.gdx.math.Vector2;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class WeaponSlotDefinition {
    private Vector2 positionOff;
    private float angleOff;
    private Vector2 turnRadius;
}
