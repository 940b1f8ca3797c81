/*
 * Declares screen management and frame rendering. init records the configuration and the start
 * screen. Screens are then fetched or switched by class, and a GUI is set on the current screen.
 * render, pause and resize reach the screens, and dispose releases them.
 */
package com.daltevex.gamecore.service;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.config.RenderServiceConfig;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.screen.AbstractScreen;

public interface RenderService extends Disposable {

    void init(RenderServiceConfig config, Class<? extends AbstractScreen> startScreen);

    void render(float timeStep);

    <T extends AbstractScreen> T getScreen(Class<T> screen);

    <T extends AbstractScreen> T setScreen(Class<T> screen);

    <T extends AbstractGui> T setGui(Class<T> gui);

    Class<? extends AbstractScreen> getCurrentScreen();

    void pause();

    void resize(int width, int height);

    Color getClearColor();
}
