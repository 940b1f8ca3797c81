package com.daltevex.frutiverse.solarsystem.generator.system.definition;

import com.badlogic.gdx.math.Vector2;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class PlanetDefinition {

    /**
     * Referenced by the parent fields of rings and stations.
     */
    private String id;
    private float radius;

    /** Position relative to star center */
    private Vector2 position;

    /** Semi-major axis (aka the "radius" of the planet's orbit) */
    private float orbitalDistance;
    /**
     * Both may be null; a null ring adds nothing to the desired debris count.
     */
    private PlanetRingDefinition ring;
    private MoonDefinition moons;
}
