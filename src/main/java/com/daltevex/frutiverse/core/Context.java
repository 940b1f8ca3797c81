/*
 * Game context that first registers the base services from its parent and then adds the game's own
 * services. Several services take others in their constructors, so each dependency must be
 * registered, or kept in a local variable, before the service that needs it is built. The event
 * bus, assets and relationship services are fetched back from the registry, while the item, level
 * and thread pool services are shared through locals or lookups.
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
import com.daltevex.frutiverse.service.SimpleSystemService;
import com.daltevex.frutiverse.service.SoundService;
import com.daltevex.frutiverse.service.ThreadPoolService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultCooperationService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultFlockService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultItemService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultLevelService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultOrbitalService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultRelationshipService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultSimpleSystemService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultSoundService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultThreadPoolService;
import com.daltevex.gamecore.config.GameConstants;
import com.daltevex.gamecore.context.DefaultContext;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.service.EventBusService;

public class Context extends DefaultContext {

    public Context(GameConstants gameConstants, TextureLoader.TextureParameter textureParameter) {
        super(gameConstants, textureParameter);
    }

    @Override
    public synchronized void registerServices() {
        // Must run first, because the event bus and assets services fetched below come from the
        // parent's registration.
        super.registerServices();

        EventBusService bs = getService(EventBusService.class);
        ItemService is = new DefaultItemService(bs);

        // Registered before the level service is built, because that constructor fetches the
        // relationship service from the registry.
        registerService(RelationshipService.class, new DefaultRelationshipService(bs));

        LevelService ls = new DefaultLevelService(bs, is, getService(RelationshipService.class));
        // The item service was built earlier, since the level service takes it in its constructor;
        // it is only registered here.
        registerService(ItemService.class, is);
        registerService(LevelService.class, ls);
        // The same level service object is registered under two keys, so lookups by either type
        // share its state.
        registerService(DefaultLevelProvider.class, ls);

        registerService(ThreadPoolService.class, new DefaultThreadPoolService());
        // The thread pool must be registered on the line above, because this line fetches it; the
        // orbital service is built on the shared level service.
        registerService(OrbitalService.class, new DefaultOrbitalService(ls, getService(ThreadPoolService.class)));

        registerService(SoundService.class, new DefaultSoundService(getService(AssetsService.class), bs));
        registerService(FlockService.class, new DefaultFlockService(getService(ThreadPoolService.class)));
        registerService(CooperationService.class, new DefaultCooperationService());
        registerService(SimpleSystemService.class, new DefaultSimpleSystemService());
    }
}
