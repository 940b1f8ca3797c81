/*
 * Render service that draws nothing. It extends libGDX Game but overrides create and render with
 * empty bodies and ignores init. Every screen and GUI lookup or change returns null, and the clear
 * color is always black.
 */
package com.daltevex.gamecore.service.headless;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.Color;
import com.daltevex.gamecore.config.RenderServiceConfig;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.screen.AbstractScreen;
import com.daltevex.gamecore.service.RenderService;

public class HeadlessRenderService extends Game implements RenderService {

    @Override
    public void init(RenderServiceConfig config, Class<? extends AbstractScreen> startScreen) {
    }

    @Override
    public void render(float delta) {
    }

    @Override
    public <T extends AbstractScreen> T getScreen(Class<T> screen) {
        return null;
    }

    @Override
    public <T extends AbstractScreen> T setScreen(Class<T> screen) {
        // No screen is created or switched to, so callers that chain on the returned instance must
        // check for null.
        return null;
    }

    @Override
    public <T extends AbstractGui> T setGui(Class<T> gui) {
        return null;
    }

    @Override
    public Class<? extends AbstractScreen> getCurrentScreen() {
        return null;
    }

    @Override
    public Color getClearColor() {
        return Color.BLACK;
    }

    @Override
    public void create() {
    }

}
