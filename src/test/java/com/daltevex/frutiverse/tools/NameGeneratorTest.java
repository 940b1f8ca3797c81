/*
 * Runs NameGenerator.main twice with System.out redirected into a buffer, checks that it prints
 * 100 lines of two capitalised words joined by a bar, and that both runs print the same text.
 */
package com.daltevex.frutiverse.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class NameGeneratorTest {

    @Test
    void printsTheSameHundredPearNamesOnEveryRun() {
        String first = run();

        String[] lines = first.split("\\R");
        assertEquals(100, lines.length);
        for (String line : lines) {
            assertTrue(line.matches("[A-Z][a-z]+ \\| [A-Z][a-z]+"), line);
        }
        assertEquals(first, run());
    }

    private static String run() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.out is restored in finally, so an exception from main does not leave later output
        // captured.
        System.setOut(new PrintStream(buffer));
        try {
            NameGenerator.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }
}
