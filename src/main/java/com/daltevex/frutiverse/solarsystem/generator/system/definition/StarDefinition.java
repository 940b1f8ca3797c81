package com.daltevex.frutiverse.solarsystem.generator.system.definition;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class StarDefinition {

    /**
     * Star radius used when none is given.
     */
    private float radius = 6.0f;

    private float velocity = 0.9f;

    private int orbitRadius = 400;

    /** Gravitational parameter giving a circular orbit of the given velocity at orbitRadius */
    public float getGM() {
        // This is v² · r for a circular orbit. With the defaults, 0.81 × 400 = 324.
        return velocity * velocity * orbitRadius;
    }
}
