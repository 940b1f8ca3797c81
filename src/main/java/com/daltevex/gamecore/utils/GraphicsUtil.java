/*
 * Rounds texture sizes to capped powers of two and blends colours linearly.
 */
package com.daltevex.gamecore.utils;

import com.badlogic.gdx.graphics.Color;

public class GraphicsUtil {

    public static int maxTextureSize = 4096;
    private static Color tmp = new Color();

    private GraphicsUtil() {
    }

    public static int getOptimalTextureSize(float size) {
        return getOptimalTextureSize((int) size);
    }

    /**
     * Rounds up to a power of two: 300 becomes 512, 256 stays 256, 0 becomes 1, and anything over
     * maxTextureSize becomes that cap.
     */
    public static int getOptimalTextureSize(int size) {
        int highestOneBit = Integer.highestOneBit(size);
        if (size == highestOneBit) {
            return Math.min(Math.max(size, 1), maxTextureSize);
        }
        int result = highestOneBit << 1;
        // Negative sizes have the sign bit as their highest bit, so the shift gives 0 and they map
        // to 1.
        if (result == 0) {
            return 1;
        }
        if (result <= maxTextureSize) {
            return result;
        }
        return maxTextureSize;
    }

    public static Color mix(Color from, Color to, float val) {
        // Returns the shared tmp Color, which the next call overwrites, so copy it to keep it.
        mix(from, to, val, tmp);
        return tmp;
    }

    public static void mix(Color from, Color to, float val, Color out) {
        out.set(
            mix(from.r, to.r, val),
            mix(from.g, to.g, val),
            mix(from.b, to.b, val),
            mix(from.a, to.a, val)
        );
    }

    public static float mix(float x, float y, float a) {
        return x * (1 - a) + y * a;
    }
}
