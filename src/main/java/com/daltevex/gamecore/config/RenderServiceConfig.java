/*
 * Supplies the screen classes to render and the clear colour. The default colour is a new Color on
 * each call, so callers may change it freely.
 */
package com.daltevex.gamecore.config;

import com.badlogic.gdx.graphics.Color;
import com.daltevex.gamecore.screen.AbstractScreen;

public interface RenderServiceConfig {

    Class<? extends AbstractScreen>[] getScreens();

    default Color getClearColor() {
        return new Color(0.109f, 0.109f, 0.175f, 1f);
    }

}
