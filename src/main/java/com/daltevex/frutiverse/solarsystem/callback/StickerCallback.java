/*
 * Keeps each sticker in both the flock service and the AI controller system for as long as it is
 * in the world. Adding a sticker registers it with FlockService and posts AddController with a new
 * StickerController, and removing it undoes both.
 */
package com.daltevex.frutiverse.solarsystem.callback;

import com.daltevex.frutiverse.ai.control.sticker.StickerController;
import com.daltevex.frutiverse.service.FlockService;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.gamecore.ai.event.AddController;
import com.daltevex.gamecore.ai.event.RemoveController;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.DefaultLevel;

public class StickerCallback implements DefaultLevel.PhysicWorldCallback<Sticker> {
    private final EventBusService busService = ContextManager.getEventBusService();
    /**
     * Both services come from ContextManager when the callback is constructed, so they must be
     * registered before that.
     */
    private final FlockService flockService = ContextManager.getService(FlockService.class);

    @Override
    public void added(Sticker go) {
        flockService.add(go);
        busService.post(new AddController(go, new StickerController(go)));
    }

    @Override
    public void removed(Sticker go) {
        flockService.remove(go);
        busService.post(new RemoveController(go));
    }

    @Override
    public Class<Sticker> getType() {
        return Sticker.class;
    }
}
