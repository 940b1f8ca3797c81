/*
 * Extends libGDX Game, which keeps the current screen, and holds one instance for each configured
 * screen class. The constructor creates the shared SpriteBatch, subscribes to the event bus and
 * shows a splash screen. init then records the configuration and the start screen. When an
 * AssetsLoadedEvent arrives, each configured screen is built with the batch, the start screen is
 * shown and the splash screen is disposed. init must therefore run before that event is posted.
 */
package com.daltevex.gamecore.service.defaultimpl;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Logger;
import com.daltevex.gamecore.config.AssetsLoadedEvent;
import com.daltevex.gamecore.config.RenderServiceConfig;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.screen.AbstractScreen;
import com.daltevex.gamecore.screen.SplashScreen;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.service.RenderService;
import com.daltevex.gamecore.utils.LoggerUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class DefaultRenderService extends Game implements RenderService {

    private final Logger log;
    private RenderServiceConfig config;
    private Class<? extends AbstractScreen> startScreen;
    private final Map<Class<? extends AbstractScreen>, AbstractScreen> screens;
    /**
     * One batch shared by the splash screen and every registered screen; it is disposed last in
     * dispose.
     */
    private final SpriteBatch batch;
    private final SplashScreen splashScreen;

    public DefaultRenderService(EventBusService busService) {
        log = LoggerUtil.getDefaultLogger();
        screens = new HashMap<>();
        batch = new SpriteBatch();
        // Subscribing here, before init, means onAssetsLoadedEvent can receive the event only once
        // config has been set by init.
        busService.register(this);
        splashScreen = new SplashScreen(batch);
        setScreen(splashScreen);
    }

    @Override
    public void create() {
        //Do nothing
    }

    @Override
    public void init(RenderServiceConfig config, Class<? extends AbstractScreen> startScreen) {
        this.config = config;
        this.startScreen = startScreen;
    }

    @Subscribe
    public void onAssetsLoadedEvent(AssetsLoadedEvent event) {
        // Screens are built only after assets are loaded, so their constructors can use loaded
        // assets.
        for (Class<? extends AbstractScreen> clazz : config.getScreens()) {
            registerScreen(clazz);
        }
        // Switching first lets Game.setScreen hide the splash screen before its resources are
        // released.
        setScreen(startScreen);
        splashScreen.dispose();
    }

    private void registerScreen(Class<? extends AbstractScreen> clazz) {
        try {
            // Each screen class needs a public constructor that takes a SpriteBatch. Any failure,
            // including an exception thrown inside that constructor, is rethrown with the class
            // name.
            AbstractScreen screen = clazz.getConstructor(SpriteBatch.class).newInstance(batch);
            // A class listed twice in the config is built twice, and the second instance replaces
            // the first.
            screens.put(clazz, screen);
        } catch (Exception e) {
            throw new RuntimeException("Screen \"" + clazz.getSimpleName() + "\" must have constructor AbstractScreen(SpriteBatch.class)", e);
        }
    }

    @Override
    public void render(float timeStep) {
        // Frame time is capped at 0.05 s, so a 0.2 s hitch reaches the screen as 0.05. The current
        // screen is called directly.
        screen.render(Math.min(timeStep, 0.05f));
    }

    @Override
    public void pause() {
        screen.pause();
    }

    @Override
    public void resize(int width, int height) {
        // Resizes every registered screen, shown or not, so a screen is already the right size
        // when it is switched to; the splash screen is not in the map.
        screens.forEach((cl, screen) -> screen.resize(width, height));
    }

    @Override
    public <T extends AbstractScreen> T getScreen(Class<T> screen) {
        return (T) screens.get(screen);
    }

    @Override
    public <T extends AbstractScreen> T setScreen(Class<T> screen) {
        log.info("Switch screen to: " + screen.getSimpleName());
        // A class that is not registered yields null, which is passed on to Game.setScreen and
        // returned.
        T result = ((T) screens.get(screen));
        setScreen(result);

        return result;
    }

    @Override
    public <T extends AbstractGui> T setGui(Class<T> gui) {
        // The current screen is found by its runtime class, so the active screen must be one of
        // the registered instances.
        AbstractScreen screen = screens.get(getCurrentScreen());
        return screen.setGui(gui);
    }

    @Override
    public Class<? extends AbstractScreen> getCurrentScreen() {
        return (Class<? extends AbstractScreen>) getScreen().getClass();
    }

    @Override
    public Color getClearColor() {
        return config.getClearColor();
    }

    @Override
    public void dispose() {
        // Game.dispose hides the current screen; after that, every registered screen and then the
        // shared batch are disposed.
        super.dispose();
        screens.forEach((type, screen) -> screen.dispose());
        batch.dispose();
    }
}
