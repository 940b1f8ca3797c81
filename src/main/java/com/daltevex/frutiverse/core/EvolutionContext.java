/*
 * Context for evolution runs that registers every service itself, with no call to a parent
 * registration. Assets and rendering use headless versions, the camera updater does nothing, and
 * the orbital service is the empty implementation. No sound service is registered, and the level
 * service is not registered as a level provider, unlike the game context. Registration order
 * matters because several constructors fetch earlier services from the registry.
 */
package com.daltevex.frutiverse.core;

import com.daltevex.frutiverse.service.CooperationService;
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
import com.daltevex.frutiverse.service.defaultimpl.DefaultRelationshipService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultThreadPoolService;
import com.daltevex.frutiverse.service.defaultimpl.EmptyOrbitalService;
import com.daltevex.gamecore.input.DefaultInputService;
import com.daltevex.gamecore.input.InputService;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.CameraUpdater;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.service.GameObjectLoader;
import com.daltevex.gamecore.service.RenderService;
import com.daltevex.gamecore.service.defaultimpl.DefaultCameraService;
import com.daltevex.gamecore.service.defaultimpl.DefaultEventBusService;
import com.daltevex.gamecore.service.defaultimpl.DefaultGameObjectLoader;
import com.daltevex.gamecore.service.headless.HeadlessAssetsService;
import com.daltevex.gamecore.service.headless.HeadlessRenderService;
import com.daltevex.gamecore.utils.DefaultIdGenerator;
import com.daltevex.gamecore.utils.IdGenerator;
import com.daltevex.gamecore.utils.LoggerUtil;

public class EvolutionContext extends com.daltevex.gamecore.context.Context {

    @Override
    public synchronized void registerServices() {
        registerService(IdGenerator.class, new DefaultIdGenerator());
        registerService(AssetsService.class, new HeadlessAssetsService());
        registerService(RenderService.class, new HeadlessRenderService());
        registerService(CameraService.class, new DefaultCameraService());
        // The input service is built on the camera service, so the camera must be registered on
        // the line before.
        registerService(InputService.class, new DefaultInputService(getService(CameraService.class)));
        registerService(GameObjectLoader.class, new DefaultGameObjectLoader());
        // A camera updater that ignores every time step, so camera updates have no effect in this
        // context.
        registerService(CameraUpdater.class, timeStep -> {
        });
        // The event bus has to exist before the item, relationship and level services, which all
        // take it in their constructors.
        registerService(EventBusService.class, new DefaultEventBusService(LoggerUtil.getDefaultLogger()));
        EventBusService bs = getService(EventBusService.class);
        ItemService is = new DefaultItemService(bs);
        registerService(ItemService.class, is);
        registerService(RelationshipService.class, new DefaultRelationshipService(bs));
        registerService(OrbitalService.class, new EmptyOrbitalService());
        // The event bus is fetched again here and is the same object as bs; the relationship
        // service must already be registered for this lookup.
        registerService(LevelService.class, new DefaultLevelService(getService(EventBusService.class), is, getService(RelationshipService.class)));
        // Registered after the level service but before the flock service, which is the only one
        // here that fetches the thread pool.
        registerService(ThreadPoolService.class, new DefaultThreadPoolService());
        registerService(FlockService.class, new DefaultFlockService(getService(ThreadPoolService.class)));
        registerService(CooperationService.class, new DefaultCooperationService());
    }
}
