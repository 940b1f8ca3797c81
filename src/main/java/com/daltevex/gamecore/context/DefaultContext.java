/*
 * Standard Context that registers the engine's default services, with headless replacements for
 * assets and rendering when the libGDX application runs as HeadlessDesktop. It holds the game
 * constants and the texture parameters so they can be passed into the services it creates.
 * Registration follows a fixed order, because some services are built from others fetched out of
 * this same context. The render service needs the event bus, and the input service needs the
 * camera.
 */
package com.daltevex.gamecore.context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.daltevex.gamecore.config.GameConstants;
import com.daltevex.gamecore.config.GameConstantsService;
import com.daltevex.gamecore.input.DefaultInputService;
import com.daltevex.gamecore.input.InputService;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.CameraUpdater;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.service.GameObjectLoader;
import com.daltevex.gamecore.service.RenderService;
import com.daltevex.gamecore.service.ShaderService;
import com.daltevex.gamecore.service.ThreadsWatcherService;
import com.daltevex.gamecore.service.defaultimpl.DefaultAssetsService;
import com.daltevex.gamecore.service.defaultimpl.DefaultCameraService;
import com.daltevex.gamecore.service.defaultimpl.DefaultEventBusService;
import com.daltevex.gamecore.service.defaultimpl.DefaultGameObjectLoader;
import com.daltevex.gamecore.service.defaultimpl.DefaultRenderService;
import com.daltevex.gamecore.service.defaultimpl.DefaultShaderService;
import com.daltevex.gamecore.service.defaultimpl.DefaultThreadsWatcherService;
import com.daltevex.gamecore.service.headless.HeadlessAssetsService;
import com.daltevex.gamecore.service.headless.HeadlessRenderService;
import com.daltevex.gamecore.utils.DefaultIdGenerator;
import com.daltevex.gamecore.utils.IdGenerator;
import com.daltevex.gamecore.utils.LoggerUtil;

public class DefaultContext extends Context {

    /**
     * Both fields are only read inside registerServices, so changing them afterward affects the
     * next registration run and not the services that already exist.
     */
    protected GameConstants gameConstants;
    protected TextureLoader.TextureParameter textureParameter;

    public DefaultContext(GameConstants gameConstants) {
        // Falls back to linear min/mag filtering when the caller gives no texture parameters.
        this(gameConstants, getDefaultTextureParameter());
    }

    public DefaultContext(GameConstants gameConstants, TextureLoader.TextureParameter textureParameter) {
        this.gameConstants = gameConstants;
        this.textureParameter = textureParameter;
    }

    @Override
    public synchronized void registerServices() {
        // The order below matters: getService calls further down return null unless their
        // dependency was registered earlier in this method.
        registerService(IdGenerator.class, new DefaultIdGenerator());
        registerService(GameConstantsService.class, new GameConstantsService(gameConstants));
        // Headless mode skips the texture-loading asset service, so textureParameter is unused in
        // that case.
        registerService(AssetsService.class, isHeadless() ? new HeadlessAssetsService() : new DefaultAssetsService(textureParameter));
        registerService(CameraService.class, new DefaultCameraService());
        registerService(EventBusService.class, new DefaultEventBusService(LoggerUtil.getEventBusLogger()));
        // Needs the event bus registered on the line above.
        registerService(RenderService.class, isHeadless() ? new HeadlessRenderService() : new DefaultRenderService(getService(EventBusService.class)));
        // Needs the camera service registered earlier in this method.
        registerService(InputService.class, new DefaultInputService(getService(CameraService.class)));
        registerService(GameObjectLoader.class, new DefaultGameObjectLoader());
        registerService(ThreadsWatcherService.class, new DefaultThreadsWatcherService());
        registerService(ShaderService.class, new DefaultShaderService());

        // No-op camera updater
        registerService(CameraUpdater.class, timeStep -> {
        });
    }

    /**
     * Linear minification and magnification give smooth scaling instead of nearest-pixel
     * blockiness.
     */
    private static TextureLoader.TextureParameter getDefaultTextureParameter() {
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;
        return textureParameter;
    }

    protected boolean isHeadless() {
        // Relies on Gdx.app having been set by a running backend before registerServices runs;
        // subclasses can override this to force either branch.
        return Gdx.app.getType() == Application.ApplicationType.HeadlessDesktop;
    }
}
