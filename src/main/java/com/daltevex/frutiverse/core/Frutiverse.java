/*
 * Main game class that builds a Context for the game, sets up rendering and declares which screens
 * can be shown. Without arguments the game starts on the game screen; the other constructor takes
 * any screen class. Context creation sets linear texture filtering and the target screen width,
 * and service start-up sets the clear color and thread priority. Errors thrown by event bus
 * subscribers are rethrown when this object receives them.
 */
package com.daltevex.frutiverse.core;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.daltevex.frutiverse.screen.BattlegroundScreen;
import com.daltevex.frutiverse.screen.GameScreen;
import com.daltevex.frutiverse.screen.MenuScreen;
import com.daltevex.frutiverse.screen.SystemGeneratorScreen;
import com.daltevex.frutiverse.screen.SystemScreen;
import com.daltevex.frutiverse.screen.tools.BoidsScreen;
import com.daltevex.frutiverse.screen.tools.CloudGeneratorScreen;
import com.daltevex.frutiverse.screen.tools.TestArenaScreen;
import com.daltevex.frutiverse.screen.tools.TreeGeneratorScreen;
import com.daltevex.gamecore.DalteVexGame;
import com.daltevex.gamecore.config.GameConstants;
import com.daltevex.gamecore.config.RenderServiceConfig;
import com.daltevex.gamecore.screen.AbstractGameScreen;
import com.daltevex.gamecore.screen.AbstractScreen;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

public class Frutiverse extends DalteVexGame {
    /**
     * Mutable statics; the physics rate is kept one below the frame rate.
     */
    public static int FPS = 60;
    public static int PHYSIC_FPS = 59;

    public Frutiverse() {
        this(GameScreen.class);
    }

    public Frutiverse(Class<? extends AbstractScreen> startingScreen) {
        super(startingScreen);
    }

    @Override
    protected Context createContext() {
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        // Linear filtering for both shrinking and enlarging textures gives smoothed rather than
        // pixelated scaling.
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;
        return new Context(getApplicationConstants(), textureParameter);
    }

    @Override
    protected void initServices() {
        super.initServices();
        // Color.valueOf reads the string as hex RRGGBBAA, so the last two digits give full
        // opacity.
        AbstractGameScreen.setClearColor(Color.valueOf("111128ff"));
        // Raises the priority of whatever thread runs service start-up.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    }

    @Override
    protected RenderServiceConfig getRenderServiceConfig() {
        return new RenderServiceConfig() {
            @Override
            public Class<? extends AbstractScreen>[] getScreens() {
                // Screen classes the render service is configured with; a screen missing from this
                // array is not part of the render config.
                return new Class[]{
                        GameScreen.class,
                        SystemScreen.class,
                        BattlegroundScreen.class,
                        SystemGeneratorScreen.class,
                        BoidsScreen.class,
                        TestArenaScreen.class,
                        MenuScreen.class,
                        CloudGeneratorScreen.class,
                        TreeGeneratorScreen.class,
                };
            }
        };
    }

    private GameConstants getApplicationConstants() {
        return new GameConstants() {
            @Override
            public float getTargetScreenWidthM() {
                // Only the target screen width is overridden; every other constant keeps the
                // GameConstants default.
                return 40;
            }
        };
    }

    /**
     * The greenrobot event bus posts a SubscriberExceptionEvent when a subscriber throws;
     * rethrowing here turns such errors into a failure instead of a logged event, when this object
     * is subscribed.
     */
    @Subscribe
    public void onSubscriberExceptionEvent(SubscriberExceptionEvent event) {
        throw new RuntimeException(event.throwable);
    }

}
