package com.daltevex.frutiverse.solarsystem.generator.system.definition;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class DebrisRingDefinition {

    /** Planet id; omitted for circling the star */
    private String parent;

    /** Orbital distance relative to parent (semi-major axis / radius) */
    private float distance;

    /** Band thickness */
    private float spread;

    /** # of asteroids. */
    private int count;
    /**
     * Asteroid size range; density applies to every asteroid in this ring.
     */
    private float sizeMin = 0.95f;
    private float sizeMax = 4.0f;
    private float density = 10;

}
