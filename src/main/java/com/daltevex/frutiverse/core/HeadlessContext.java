/*
 * Context without real graphics that registers every service itself, without calling the parent
 * registration. It swaps in headless assets and rendering, a camera updater that does nothing and
 * a threads watcher, and it also registers the game constants passed to the constructor. After
 * these core services it adds the same game services as the game context except sound and the
 * simple system service. Order matters because the input, relationship, level, orbital and flock
 * services fetch or take services registered before them.
 */
package com.daltevex.frutiverse.core;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.daltevex.frutiverse.service.CooperationService;
import com.daltevex.frutiverse.service.DefaultLevelProvider;
import com.daltevex.frutiverse.service.FlockService;
import com.daltevex.frutiverse.service.ItemService;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.service.OrbitalService;
import com.daltevex.frutiverse.service.RelationshipService;
import com.daltevex.frutiverse.service.ThreadPoolService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultCooperationService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultFlockService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultItemService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultLevelService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultOrbitalService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultRelationshipService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultThreadPoolService;
import com.daltevex.gamecore.config.GameConstants;
import com.daltevex.gamecore.config.GameConstantsService;
import com.daltevex.gamecore.context.DefaultContext;
import com.daltevex.gamecore.input.DefaultInputService;
import com.daltevex.gamecore.input.InputService;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.CameraUpdater;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.service.GameObjectLoader;
import com.daltevex.gamecore.service.RenderService;
import com.daltevex.gamecore.service.ThreadsWatcherService;
import com.daltevex.gamecore.service.defaultimpl.DefaultCameraService;
import com.daltevex.gamecore.service.defaultimpl.DefaultEventBusService;
import com.daltevex.gamecore.service.defaultimpl.DefaultGameObjectLoader;
import com.daltevex.gamecore.service.defaultimpl.DefaultThreadsWatcherService;
import com.daltevex.gamecore.service.headless.HeadlessAssetsService;
import com.daltevex.gamecore.service.headless.HeadlessRenderService;
import com.daltevex.gamecore.utils.DefaultIdGenerator;
import com.daltevex.gamecore.utils.IdGenerator;
import com.daltevex.gamecore.utils.LoggerUtil;

public class HeadlessContext extends DefaultContext {

    public HeadlessContext(GameConstants gameConstants, TextureLoader.TextureParameter textureParameter) {
        super(gameConstants, textureParameter);
    }

    @Override
    public synchronized void registerServices() {
        registerService(IdGenerator.class, new DefaultIdGenerator());
        // gameConstants comes from the parent constructor, so this service holds the constants
        // passed to this context.
        registerService(GameConstantsService.class, new GameConstantsService(gameConstants));
        registerService(AssetsService.class, new HeadlessAssetsService());
        registerService(CameraService.class, new DefaultCameraService());
        // The event bus uses the event bus logger, whereas the evolution context uses the default
        // logger.
        registerService(EventBusService.class, new DefaultEventBusService(LoggerUtil.getEventBusLogger()));
        registerService(RenderService.class, new HeadlessRenderService());
        // Camera registration above must come first, because the input service is built on it.
        registerService(InputService.class, new DefaultInputService(getService(CameraService.class)));
        registerService(GameObjectLoader.class, new DefaultGameObjectLoader());
        registerService(ThreadsWatcherService.class, new DefaultThreadsWatcherService());
        // A camera updater that ignores every time step, since nothing is drawn here.
        registerService(CameraUpdater.class, timeStep -> {
        });


        // From here the game services follow the same order as the game context, because the level
        // service needs the item and relationship services at construction time.
        EventBusService bs = getService(EventBusService.class);
        ItemService is = new DefaultItemService(bs);
        registerService(RelationshipService.class, new DefaultRelationshipService(bs));

        LevelService ls = new DefaultLevelService(bs, is, getService(RelationshipService.class));
        registerService(ItemService.class, is);
        registerService(LevelService.class, ls);
        // One level service object serves both keys, so level and provider lookups see the same
        // state.
        registerService(DefaultLevelProvider.class, ls);

        registerService(ThreadPoolService.class, new DefaultThreadPoolService());
        // The orbital and flock services both fetch the thread pool registered on the line above.
        registerService(OrbitalService.class, new DefaultOrbitalService(ls, getService(ThreadPoolService.class)));
        registerService(FlockService.class, new DefaultFlockService(getService(ThreadPoolService.class)));
        registerService(CooperationService.class, new DefaultCooperationService());
    }
}
