package com.daltevex.frutiverse.solarsystem.physic.event;

import com.daltevex.gamecore.world.object.PhysicObject;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Damage that the source deals to the target without a projectile, such as a beam or a touch.
 */
@Data
@AllArgsConstructor
public class DirectDamage {
    /**
     * Lombok equality covers source, target and damage.
     */
    private final PhysicObject source;
    private final PhysicObject target;
    private final long damage;
}
