/*
 * Fixed design targets: a view 30 metres wide whose height, 30/1.7777 ≈ 16.88 m, keeps the 16:9
 * ratio of 1920x1080 pixels.
 */
package com.daltevex.gamecore.config;

public class GameConstants {

    public float getTargetScreenWidthM() {
        return 30;
    }

    public float getTargetScreenHeightM() {
        return getTargetScreenWidthM() / 1.7777f;
    }

    public int getTargetScreenWidthPx() {
        return 1920;
    }

    public int getTargetScreenHeightPx() {
        return 1080;
    }
}
