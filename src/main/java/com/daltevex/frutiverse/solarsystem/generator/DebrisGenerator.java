/*
 * Builds irregular debris polygons from a seeded random sequence, so the same seed and call order
 * give the same shapes. The vertex count comes from the radius, and the three-argument create
 * walks once around the circle placing jittered vertices.
 */
package com.daltevex.frutiverse.solarsystem.generator;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.gamecore.utils.RandomGenerator;

import java.util.ArrayList;
import java.util.List;

public class DebrisGenerator {
    private final RandomGenerator rng;
    private final Vector2 pos = new Vector2();

    public DebrisGenerator(long seed) {
        rng = new RandomGenerator(seed);
    }

    public Debris create(float radius) {
        return create(radius, 10);
    }

    public Debris create(float radius, float density) {
        // A count between 20 and 30 times the radius is clamped to 4..6; radius 0.5 gives 10..15,
        // which clamps to 6.
        int points = (int) rng.random(radius * 20f, radius * 30f);
        points = MathUtils.clamp(points, 4, 6);
        return create(radius, points, density);
    }

    public Debris create(float radius, int points, float density) {
        float step = MathUtils.PI2 / (float) points;
        pos.setLength(radius);
        List<Vector2> vertices = new ArrayList<>();
        // Each angle step varies by ±20% and each vertex lies 0.8 to 1.2 radii out, so the result
        // can have more or fewer vertices than points.
        for (float angle = 0; angle < MathUtils.PI2; angle += rng.random(step * .8f, step * 1.2f)) {
            Vector2 pos = new Vector2(rng.random(0.8f * radius, 1.2f * radius), 0f);
            pos.setAngleRad(angle);
            vertices.add(pos);
        }
        return new Debris(vertices.toArray(new Vector2[0]), density);
    }
}
