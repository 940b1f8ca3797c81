/*
 * Builds pear names as a first name plus a surname by picking random entries from fixed word
 * lists. Every pick comes from one seeded Random, so a given seed and call order always reproduce
 * the same names. Each generate call draws a first name and then a surname, and that order fixes
 * which random values each part consumes.
 */
package com.daltevex.frutiverse.ai.fruit.name;

import java.util.Random;

public class PearNameGenerator {
    // Datasets for name generation
    private final String[] prefixes = {
            "Nal", "Pe", "Ju", "Lom", "Vi", "Me", "Brun",
            "Fay", "Seli", "To", "Dru", "Kari", "Luma", "Tari"
    };

    private final String[] suffixes = {
            "a", "o", "u", "i", "el", "in", "or", "on", "ri", "ya", "en", "an", "ix"
    };

    private final String[] roots = {
            "Bar", "Com", "Ro", "An", "Bos", "Pack", "Seck", "Kel", "Con", "Fore", "Abb", "Doy"
    };

    private final String[] joins = {
            "lett", "elle", "jou", "relle", "cord", "line", "del", "vik", "dara", "quez"
    };

    /**
     * Three of the twelve entries add nothing, so about one surname in four ends right after the
     * join.
     */
    private final String[] suffixes2 = {
            "", "", "", "leaf", "bloom", "seed", "branch", "root", "petal", "stem", "blush", "drip"
    };

    private final Random rand;

    public PearNameGenerator(long seed) {
        this.rand = new Random(seed);
    }

    public FruitName generate() {
        return new FruitName(generateFirstName(), generateSurname());
    }


    private String generateFirstName() {
        String prefix = prefixes[rand.nextInt(prefixes.length)];
        String suffix = suffixes[rand.nextInt(suffixes.length)];
        String name = prefix + suffix;

        // 20% chance to double a letter
        if (rand.nextFloat() < 0.2) {
            // The doubled letter is either the first suffix letter or the last letter of the name;
            // for "Ju" + "el", index 2 gives "Jueel" and index 3 gives "Juell".
            int insertAt = rand.nextBoolean() ? prefix.length() : prefix.length() + suffix.length() - 1;
            // The character at insertAt is written twice; for a one-letter suffix such as "Pe" +
            // "a", both choices give index 2 and produce "Peaa".
            name = name.substring(0, insertAt) + name.charAt(insertAt) + name.substring(insertAt);
        }

        return name;
    }

    private String generateSurname() {
        String part1 = roots[rand.nextInt(roots.length)];
        String part2 = joins[rand.nextInt(joins.length)];
        String suffix2 = suffixes2[rand.nextInt(suffixes2.length)];

        return part1 + part2 + suffix2;
    }

}
