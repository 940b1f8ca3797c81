package com.daltevex.frutiverse.ai.control.ship.common.event.fight;

import com.daltevex.gamecore.world.object.PhysicObject;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Posted after the target's hp was decreased by the damage.
 */
@Data
@AllArgsConstructor
public class DamageDealt {
    /**
     * Lombok equality covers source, target and damage.
     */
    private final PhysicObject source;
    private final PhysicObject target;
    private final long damage;
}
