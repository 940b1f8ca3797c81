/*
 * Settings for a planet's moons, covering the count, size factor range and density, with defaults
 * that apply when fields are omitted.
 */
package com.daltevex.frutiverse.solarsystem.generator.system.definition;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class MoonDefinition {

    /** # of moons. */
    private int count = 1;
    private float sizeFactorMin = 0.29f;
    private float sizeFactorMax = 0.5f;
    private float density = 400;

}
