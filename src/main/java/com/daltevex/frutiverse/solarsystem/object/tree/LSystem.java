/*
 * Rewrites a string by parallel symbol substitution. Each iterate call replaces every character
 * that has a rule with that rule's text and copies other characters unchanged, then counts the
 * round. reset goes back to the axiom and a count of zero, and the rules are kept.
 */
package com.daltevex.frutiverse.solarsystem.object.tree;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

public class LSystem {
    private final String axiom;
    private final Map<Character, String> rules;

    @Getter
    private String current;
    @Getter
    private int iteration;

    public LSystem(String axiom) {
        this.axiom = axiom;
        this.rules = new HashMap<>();
        this.current = axiom;
        this.iteration = 0;
    }

    /**
     * A second rule for the same symbol replaces the first. Example: with axiom "F" and the rule F
     * to "FF", the string becomes "FF" and then "FFFF".
     */
    public void addRule(char symbol, String replacement) {
        rules.put(symbol, replacement);
    }

    public void iterate() {
        StringBuilder next = new StringBuilder();
        for (int i = 0; i < current.length(); i++) {
            char c = current.charAt(i);
            if (rules.containsKey(c)) {
                next.append(rules.get(c));
            } else {
                next.append(c);
            }
        }
        current = next.toString();
        iteration++;
    }

    public void reset() {
        current = axiom;
        iteration = 0;
    }
}
