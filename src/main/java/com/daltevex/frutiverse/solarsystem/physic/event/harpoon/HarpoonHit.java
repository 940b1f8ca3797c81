/*
 * Immutable event for a harpoon meeting a physic object: the harpoon, the target and a position,
 * with Lombok getters, equality and an all-fields constructor.
 */
package com.daltevex.frutiverse.solarsystem.physic.event.harpoon;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.harpoon.Harpoon;
import com.daltevex.gamecore.world.object.PhysicObject;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class HarpoonHit {
    private final Harpoon harpoon;
    private final PhysicObject target;
    private final Vector2 position;
}
