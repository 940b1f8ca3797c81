/*
 * Only detaches a ship's AI controller, by posting RemoveController when the ship leaves the
 * world; adding a ship posts nothing here.
 */
package com.daltevex.frutiverse.solarsystem.callback;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.event.RemoveController;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.DefaultLevel;

public class ShipCallback implements DefaultLevel.PhysicWorldCallback<Ship> {
    private final EventBusService busService = ContextManager.getEventBusService();

    @Override
    public void added(Ship go) {
    }

    @Override
    public void removed(Ship go) {
        // This is posted for every removed ship, with nothing checked first.
        busService.post(new RemoveController(go));
    }

    @Override
    public Class<Ship> getType() {
        return Ship.class;
    }
}
