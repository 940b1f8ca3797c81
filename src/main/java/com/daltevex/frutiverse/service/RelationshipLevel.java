/*
 * Maps a numeric relationship value onto five ordered levels and tells whether a level is hostile
 * or friendly-or-better.
 */
package com.daltevex.frutiverse.service;

public enum RelationshipLevel {
    HOSTILE, NEGATIVE, NEUTRAL, FRIENDLY, ALLY;

    /**
     * Each threshold uses strict less-than, so a boundary value falls into the higher level: -60
     * gives NEGATIVE, 20 gives FRIENDLY and 60 gives ALLY.
     */
    public static RelationshipLevel fromValue(float value) {
        if (value < -60) {
            return HOSTILE;
        }
        if (value < -20) {
            return NEGATIVE;
        }
        if (value < 20) {
            return NEUTRAL;
        }
        if (value < 60) {
            return FRIENDLY;
        }
        return ALLY;
    }

    public boolean isHostile() {
        return this == HOSTILE;
    }

    public boolean isFriendlyOrAlly() {
        return this == FRIENDLY || this == ALLY;
    }
}
