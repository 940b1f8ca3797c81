/*
 * Gives each space station a SpaceStationController while it is in the world. Adding a station
 * posts AddController with a new controller, and removing it posts RemoveController for that
 * station.
 */
package com.daltevex.frutiverse.solarsystem.callback;

import com.daltevex.frutiverse.ai.control.station.SpaceStationController;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.ai.event.AddController;
import com.daltevex.gamecore.ai.event.RemoveController;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.DefaultLevel;

public class SpaceStationCallback implements DefaultLevel.PhysicWorldCallback<SpaceStation> {
    private final EventBusService busService = ContextManager.getEventBusService();

    @Override
    public void added(SpaceStation go) {
        // A new controller is built on every add, so a station added again after removal gets a
        // fresh one.
        busService.post(new AddController(go, new SpaceStationController(go)));
    }

    @Override
    public void removed(SpaceStation go) {
        busService.post(new RemoveController(go));
    }

    @Override
    public Class<SpaceStation> getType() {
        return SpaceStation.class;
    }
}
