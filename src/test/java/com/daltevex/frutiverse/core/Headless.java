package com.daltevex.frutiverse.core;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.gamecore.config.GameConstants;
import com.daltevex.gamecore.context.ContextManager;

/**
 * Test helper: a headless libGDX application (started once) and the game's HeadlessContext bound
 * to the calling thread.
 */
public final class Headless {

    static {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate makes the application never call render, so tests drive all updates
        // themselves.
        config.updatesPerSecond = -1;
        // Creating the application sets the Gdx globals. Gdx.graphics must be replaced after this,
        // or the application's own graphics would stay in place.
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        // A 1600x900 screen, so the cursor position unprojects into the world.
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                // 16:9, like the 40 by 22.5 camera in context(): 40 pixels per world unit.
                return 1600;
            }

            @Override
            public int getHeight() {
                return 900;
            }
        };
        // Loads the Box2D native library before any world is made. The static block runs once per
        // JVM, so all tests share it.
        Box2D.init();
    }

    private Headless() {
    }

    public static HeadlessContext context() {
        // The level of the previous test is disposed as the game disposes a level it replaces, so
        // the bullet and item pools keep no objects of its world.
        if (ContextManager.getCurrentContext() != null
                && ContextManager.getCurrentContext().getService(LevelService.class) != null) {
            ContextManager.getService(LevelService.class).dispose();
        }
        HeadlessContext context = new HeadlessContext(new GameConstants(), null);
        // Registered before the loader and camera calls below, which go through ContextManager.
        ContextManager.register(context);
        // As the game's start does: object definitions are read from objects.list.
        ContextManager.getGameObjectLoader().init();
        // As a game screen does: the camera that the cursor position is read through.
        ContextManager.getCameraService().setCamera(new OrthographicCamera(40, 22.5f));
        return context;
    }
}
