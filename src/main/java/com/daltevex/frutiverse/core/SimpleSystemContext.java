/*
 * Reduced context that adds only a thread pool, a simple system service and an orbital service to
 * the parent's base services. It uses default GameConstants and no texture parameter.
 */
package com.daltevex.frutiverse.core;

import com.daltevex.frutiverse.service.DefaultLevelProvider;
import com.daltevex.frutiverse.service.OrbitalService;
import com.daltevex.frutiverse.service.SimpleSystemService;
import com.daltevex.frutiverse.service.ThreadPoolService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultOrbitalService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultSimpleSystemService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultThreadPoolService;
import com.daltevex.gamecore.config.GameConstants;
import com.daltevex.gamecore.context.DefaultContext;
import com.daltevex.gamecore.service.EventBusService;

public class SimpleSystemContext extends DefaultContext {
    public SimpleSystemContext() {
        super(new GameConstants());
    }

    @Override
    public synchronized void registerServices() {
        // Must run before the lookup below, which reads the event bus from the parent
        // registration.
        super.registerServices();

        EventBusService bs = getService(EventBusService.class);

        SimpleSystemService ls = new DefaultSimpleSystemService();
        ThreadPoolService ts = new DefaultThreadPoolService();
        registerService(ThreadPoolService.class, ts);
        registerService(SimpleSystemService.class, ls);
        // The simple system service is also registered as the level provider, and the orbital
        // service is built on that same object and on the shared thread pool.
        registerService(DefaultLevelProvider.class, ls);
        registerService(OrbitalService.class, new DefaultOrbitalService(ls, ts));
    }
}
