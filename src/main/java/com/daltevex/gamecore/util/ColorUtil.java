/*
 * Linear interpolation between two colors, channel by channel, including alpha.
 */
package com.daltevex.gamecore.util;

import com.badlogic.gdx.graphics.Color;

public class ColorUtil {

    private ColorUtil() {
    }

    public static Color mix(Color from, Color to, float val) {
        return new Color(
                mix(from.r, to.r, val),
                mix(from.g, to.g, val),
                mix(from.b, to.b, val),
                mix(from.a, to.a, val)
        );
    }

    private static float mix(float from, float to, float val) {
        // val 0 returns from and 1 returns to, while 0.25 gives 75% of from plus 25% of to. Values
        // outside 0..1 are not clamped.
        return from * (1f - val) + to * val;
    }

}
