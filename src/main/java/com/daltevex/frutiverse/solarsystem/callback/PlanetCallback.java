/*
 * Attaches a PlanetController through the event bus to each planet added to the world. On removal
 * it detaches the controller and also takes the planet's clouds out of the level.
 */
package com.daltevex.frutiverse.solarsystem.callback;

import com.daltevex.frutiverse.ai.control.planet.PlanetController;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.gamecore.ai.event.AddController;
import com.daltevex.gamecore.ai.event.RemoveController;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.DefaultLevel;

public class PlanetCallback implements DefaultLevel.PhysicWorldCallback<Planet> {
    private final EventBusService busService = ContextManager.getEventBusService();
    /**
     * Needed only so that a removed planet can remove its clouds from this level.
     */
    private final DefaultLevel level;

    public PlanetCallback(DefaultLevel level) {
        this.level = level;
    }

    @Override
    public void added(Planet go) {
        busService.post(new AddController(go, new PlanetController(go)));
    }

    @Override
    public void removed(Planet go) {
        busService.post(new RemoveController(go));
        go.getClouds().forEach(level::remove);
        // Emptying the list after the loop leaves the planet with no references to clouds that are
        // already removed.
        go.getClouds().clear();
    }

    @Override
    public Class<Planet> getType() {
        return Planet.class;
    }
}
