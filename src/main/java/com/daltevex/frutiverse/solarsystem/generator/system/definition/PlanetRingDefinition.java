/*
 * Settings for an asteroid ring around a planet. Its count is added to SolarSystemDefinition's
 * desired debris count, and fields left unset keep the defaults shown.
 */
package com.daltevex.frutiverse.solarsystem.generator.system.definition;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class PlanetRingDefinition {

    /** # of asteroids. */
    private int count = 40;

    /** Relative to planet radius */
    private float distanceFactor = 0.6f;

    /** Band thickness */
    private float spread = 15f;
    private float sizeMin = 0.95f;
    private float sizeMax = 4.0f;


}
