/*
 * Shared state for a ship's behavior tree: the ship, the dock it currently holds, and thin helpers
 * that forward to the ship's control and the event bus.
 */
package com.daltevex.frutiverse.ai.control.ship.common;

import com.badlogic.gdx.ai.GdxAI;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.Undock;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

import lombok.Data;

@Data
public class ShipMind {
    /**
     * The bus is looked up once, when the mind is created.
     */
    private final EventBusService busService = ContextManager.getEventBusService();
    protected final Ship ship;
    protected Dock dock;

    public ShipMind(Ship ship) {
        this.ship = ship;
    }

    public ShipControl getControl() {
        return ship.getControl();
    }

    public void post(Object event) {
        busService.post(event);
    }

    public void undock() {
        busService.post(new Undock(ship));
        // The dock is cleared only after the Undock event is posted, so tasks checking the dock
        // see null from then on.
        dock = null;
    }

    public float getTimeStep() {
        // Read from GdxAI's global timepiece, so every mind gets the same delta for a frame.
        return GdxAI.getTimepiece().getDeltaTime();
    }

    public void setTarget(TargetObject to) {
        getControl().setTargetObject(to);
    }

    public TargetObject getTarget() {
        return getControl().getTargetObject();
    }
}
