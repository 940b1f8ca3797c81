/*
 * Ties a firefly's AI controller to its presence in the world. Adding a firefly posts an
 * AddController event with a new FireflyController, and removing it posts RemoveController.
 */
package com.daltevex.frutiverse.solarsystem.callback;

import com.daltevex.frutiverse.ai.control.firefly.FireflyController;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.gamecore.ai.event.AddController;
import com.daltevex.gamecore.ai.event.RemoveController;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.DefaultLevel;

public class FireflyCallback implements DefaultLevel.PhysicWorldCallback<Firefly> {
    /**
     * This is fetched when the callback is constructed, so the event bus must be registered in
     * ContextManager before then.
     */
    private final EventBusService busService = ContextManager.getEventBusService();

    @Override
    public void added(Firefly go) {
        busService.post(new AddController(go, new FireflyController(go)));
    }

    @Override
    public void removed(Firefly go) {
        busService.post(new RemoveController(go));
    }

    @Override
    public Class<Firefly> getType() {
        return Firefly.class;
    }
}
