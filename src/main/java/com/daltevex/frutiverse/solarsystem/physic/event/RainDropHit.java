/*
 * Immutable event for a rain drop meeting a physic object: the drop, the target and a position,
 * with Lombok getters, equality and an all-fields constructor.
 */
package com.daltevex.frutiverse.solarsystem.physic.event;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.cloud.RainDrop;
import com.daltevex.gamecore.world.object.PhysicObject;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class RainDropHit {
    private final RainDrop drop;
    private final PhysicObject target;
    private final Vector2 position;
}
