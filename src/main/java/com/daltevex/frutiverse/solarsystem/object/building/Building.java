/*
 * Abstract base for buildings: an OrbitObject that is also a TargetObject and carries a Fraction,
 * which starts as NONE and has Lombok-generated getter and setter.
 */
package com.daltevex.frutiverse.solarsystem.object.building;

import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.world.object.GameObjectDefinition;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class Building extends OrbitObject implements TargetObject {

    private Fraction fraction = Fraction.NONE;

    public Building(GameObjectDefinition definition) {
        super(definition);
    }
}
