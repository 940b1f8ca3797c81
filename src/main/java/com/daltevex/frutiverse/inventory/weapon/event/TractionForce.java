package com.daltevex.frutiverse.inventory.weapon.event;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.world.object.PhysicObject;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Force on the target along the line to the from position; positive pulls, negative pushes.
 */
@Data
@AllArgsConstructor
public class TractionForce {
    private final Vector2 from;
    private final PhysicObject target;
    private final float force;
}
