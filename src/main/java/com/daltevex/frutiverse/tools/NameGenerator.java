/*
 * Console tool that prints 100 generated pear names, one "first | surname" line each, from a
 * generator built with the fixed argument 5L.
 */
package com.daltevex.frutiverse.tools;

import com.daltevex.frutiverse.ai.fruit.name.FruitName;
import com.daltevex.frutiverse.ai.fruit.name.PearNameGenerator;

public class NameGenerator {

    public static void main(String[] args) {
        PearNameGenerator gen = new PearNameGenerator(5L);
        for(int i = 0; i < 100; i++) {
            FruitName name = gen.generate();
            System.out.println(name.getFirstName() + " | " + name.getSurname());
        }
    }
}
