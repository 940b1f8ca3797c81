package com.daltevex.gamecore.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;

import java.util.List;

/**
 * Seeded random source; the same seed gives the same sequence. Integer ranges include both bounds,
 * as in MathUtils.
 */
public class RandomGenerator {

    private final RandomXS128 random;

    public RandomGenerator() {
        this(createSeed());
    }

    public RandomGenerator(long seed) {
        random = new RandomXS128(seed);
    }

    public RandomGenerator(int seed) {
        // Widened, so int seed 5 and long seed 5 give the same sequence.
        this((long) seed);
    }

    public static long createSeed() {
        return System.nanoTime() ^ new RandomXS128().nextLong();
    }

    public long randomSeed() {
        return random.nextLong();
    }

    /**
     * From 0 (inclusive) to range (exclusive).
     */
    public float random(float range) {
        return random.nextFloat() * range;
    }

    public float random(float start, float end) {
        // end is exclusive, as in random(float).
        return start + random.nextFloat() * (end - start);
    }

    /**
     * From 0 to range, both inclusive.
     */
    public int random(int range) {
        // nextInt excludes its bound, so +1 makes range inclusive. A range of 0 always gives 0,
        // and a negative range throws.
        return random.nextInt(range + 1);
    }

    /**
     * From start to end, both inclusive.
     */
    public int random(int start, int end) {
        // random(2, 4) draws from nextInt(3), 0 to 2, giving 2 to 4. An end below start throws.
        return start + random.nextInt(end - start + 1);
    }

    public <T> T random(List<T> list) {
        // Throws for an empty list.
        return list.get(random.nextInt(list.size()));
    }

    public float randomAngleRad() {
        return random(MathUtils.PI2);
    }

    public boolean randomBoolean() {
        return random.nextBoolean();
    }

    /**
     * True with the given chance, from 0 (never) to 1 (always).
     */
    public boolean randomBoolean(float chance) {
        // nextFloat is at least 0 and below 1, so a chance of 0 is never true and a chance of 1
        // always is.
        return random.nextFloat() < chance;
    }

    public Color randomColor() {
        // Alpha is always 1.
        return new Color(random.nextFloat(), random.nextFloat(), random.nextFloat(), 1f);
    }

    /**
     * Triangular distribution between low and high, most likely in the middle.
     */
    public float randomTriangular(float low, float high) {
        // The mean of two uniform draws: from 0 to 10, values near 5 are most likely and values
        // near 0 or 10 are rare.
        return low + (high - low) * (random.nextFloat() + random.nextFloat()) * 0.5f;
    }
}
