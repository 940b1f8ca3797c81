/*
 * Builds random strings from the 52 ASCII letters.
 */
package com.daltevex.gamecore.utils;

import com.badlogic.gdx.math.MathUtils;

public class StringUtil {

    private StringUtil() {
    }

    public static String randomString(int length) {
        final String symbols = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // MathUtils.random(int) includes its bound, so indexes 0 to 51 cover every letter.
            char character = symbols.charAt(MathUtils.random(symbols.length() - 1));
            sb.append(character);
        }
        return sb.toString();
    }
}
