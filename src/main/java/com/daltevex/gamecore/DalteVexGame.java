/*
 * Base libGDX application that starts the engine and hands each frame to the render service. A
 * subclass supplies the context, the render configuration and the first screen class. create()
 * registers the context and only then pulls services from ContextManager, so registration must
 * come first. The frame delta goes to RenderService.render, window sizes go to
 * RenderService.resize, and dispose releases the assets service.
 */
package com.daltevex.gamecore;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.utils.Logger;
import com.daltevex.gamecore.config.RenderServiceConfig;
import com.daltevex.gamecore.context.Context;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.screen.AbstractScreen;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.service.GameObjectLoader;
import com.daltevex.gamecore.service.RenderService;
import com.daltevex.gamecore.service.ThreadsWatcherService;
import com.daltevex.gamecore.utils.LoggerUtil;

public abstract class DalteVexGame extends ApplicationAdapter {

    private final Logger log = LoggerUtil.getDefaultLogger();

    /**
     * Screen class the render service opens first; it is passed unchanged to RenderService.init.
     */
    private final Class<? extends AbstractScreen> startScreen;

    private RenderService renderService;

    public DalteVexGame(Class<? extends AbstractScreen> startScreen) {
        this.startScreen = startScreen;
    }

    @Override
    public void create() {
        Gdx.app.setLogLevel(getDefaultLogLevel());
        // Loads the Box2D natives before any later step can create physics objects.
        Box2D.init();
        // Must run before initServices, because every service lookup there goes through the
        // registered context.
        registerContext();
        initServices();
        setCursor();
        afterCreate();
    }

    protected abstract Context createContext();

    private void registerContext() {
        Context ctx = createContext();
        ContextManager.register(ctx);
    }

    protected void initServices() {
        // Lets shaders set uniforms or attributes they lack without throwing.
        ShaderProgram.pedantic = false;

        ThreadsWatcherService tws = ContextManager.getService(ThreadsWatcherService.class);
        // Registers the render thread with the watcher, and the callback ends the process with
        // exit status 15.
        tws.add(Thread.currentThread(), () -> System.exit(15));

        // Assets are initialised first, then the object loader, then the render service.
        AssetsService assetsService = ContextManager.getAssetsService();
        assetsService.init();

        GameObjectLoader loader = ContextManager.getGameObjectLoader();
        loader.init();

        renderService = ContextManager.getRenderService();
        renderService.init(getRenderServiceConfig(), startScreen);

        // Reads the clear color only after init, since it comes from the configured render
        // service.
        AbstractScreen.setClearColor(renderService.getClearColor());
    }

    protected void afterCreate() {

    }

    @Override
    public void render() {
        float timeStep = Gdx.graphics.getDeltaTime();
        renderService.render(timeStep);
    }

    @Override
    public void dispose() {
        super.dispose();
        AssetsService assetsService = ContextManager.getAssetsService();
        assetsService.dispose();
    }

    private void setCursor() {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            Pixmap img = new Pixmap(Gdx.files.internal("gamecore/textures/mouse.png"));
            // The hotspot at 16,16 is the click point within the cursor image.
            Cursor cursor = Gdx.graphics.newCursor(img, 16, 16);
            Gdx.graphics.setCursor(cursor);

            // Frees the pixmap once the cursor has been built from it.
            img.dispose();
        }
    }

    @Override
    public void resize(int width, int height) {
        ContextManager.getService(RenderService.class).resize(width , height);
    }

    protected abstract RenderServiceConfig getRenderServiceConfig();

    protected int getDefaultLogLevel() {
        return Application.LOG_DEBUG;
    }
}
