package com.daltevex.frutiverse.core;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.daltevex.gamecore.config.GameConstants;
import com.daltevex.gamecore.context.ContextManager;

/**
 * Test helper: a headless libGDX application (started once) and the game's HeadlessContext bound
 * to the calling thread.
 */
public final class Headless {

    static {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        Box2D.init();
    }

    private Headless() {
    }

    public static HeadlessContext context() {
        HeadlessContext context = new HeadlessContext(new GameConstants(), null);
        ContextManager.register(context);
        return context;
    }
}
