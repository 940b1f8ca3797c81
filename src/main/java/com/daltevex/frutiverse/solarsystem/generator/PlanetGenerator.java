/*
 * Builds near-circular planet outlines: vertices at even angular steps, each at a slightly random
 * distance from the centre. The no-argument constructor always uses seed 1, so its planets repeat
 * from run to run.
 */
package com.daltevex.frutiverse.solarsystem.generator;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.gamecore.utils.RandomGenerator;

import java.util.ArrayList;
import java.util.List;

public class PlanetGenerator {
    private final RandomGenerator rng;
    private final Vector2 pos = new Vector2();

    public PlanetGenerator() {
        this(1);
    }

    public PlanetGenerator(long seed) {
        rng = new RandomGenerator(seed);
    }

    public Planet create(float radius) {
        // About 3.5 vertices per unit of radius, truncated; radius 20 gives 70 points and a step
        // of about 0.0898 rad.
        int points = (int) (radius * 3.5f);
        return create(radius, points);
    }

    public Planet create(float radius, int points) {
        float step = MathUtils.PI2 / (float) points;
        pos.setLength(radius);
        List<Vector2> vertices = new ArrayList<>();
        for (float angle = 0; angle < MathUtils.PI2; angle += step) {
            // Distances fall between 0.97 and 1.02 radii.
            Vector2 pos = new Vector2(rng.random(0.97f * radius, 1.02f * radius), 0f);
            pos.setAngleRad(angle);
            vertices.add(pos);
        }
        return new Planet(vertices.toArray(new Vector2[0]));
    }
}
