/*
 * Hands out fruit names from one lazily created shared instance whose pear generator has a fixed
 * seed, so the same sequence of calls yields the same names on every run.
 */
package com.daltevex.frutiverse.ai.fruit.name;

import com.daltevex.frutiverse.ai.control.Fraction;

public class FruitNameGenerator {
    private static FruitNameGenerator instance = null;
    private final PearNameGenerator pear;

    /**
     * Synchronized so that concurrent first calls still create only one shared instance.
     */
    public static synchronized FruitNameGenerator getInstance() {
        if (instance == null) {
            instance = new FruitNameGenerator();
        }
        return instance;
    }

    public static FruitName generate(Fraction fraction) {
        return getInstance().pear.generate();
    }

    public FruitNameGenerator() {
        pear = new PearNameGenerator(5L);
    }

}
