/*
 * Mutable event for debris being destroyed, holding the owning ship, the source object, the target
 * debris, a position, a radius and a mining chance.
 */
package com.daltevex.frutiverse.solarsystem.physic.event;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.world.object.PhysicObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DebrisDestruction {
    private Ship owner;
    private PhysicObject source;
    private Debris target;
    /**
     * Because position is left out of equality, events that differ only in position compare equal.
     */
    @EqualsAndHashCode.Exclude
    private Vector2 position;
    private float radius;
    /**
     * The builder uses 0.1 when no chance is given.
     */
    @Builder.Default
    private float miningChance = 0.1f;
}
