/*
 * Keeps one Controller per owner and steps all of them with the time step on each execute. Add and
 * remove events from the event bus are not applied at once: each handler wraps its map change in a
 * lambda passed to updates, and execute calls updates.execute() before stepping the controllers.
 */
package com.daltevex.gamecore.world.processor;

import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.ai.Controller;
import com.daltevex.gamecore.ai.event.AddController;
import com.daltevex.gamecore.ai.event.RemoveController;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.collection.Updates;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ControllerProcessor implements LevelProcessor {

    private final EventBusService busService;

    private final Map<Object, Controller> controllers = new HashMap<>();

    private final Updates updates = new Updates();

    public ControllerProcessor() {
        this.busService = ContextManager.getEventBusService();
        busService.register(this);
    }

    @Override
    public void execute(float timeStep) {
        updates.execute();

        controllers.values().forEach(controller -> controller.execute(timeStep));
    }

    @Subscribe
    public void onAddController(AddController add) {
        updates.add(() -> {
            // A later add for the same owner replaces the earlier entry in the map.
            controllers.put(add.getOwner(), add.getController());
            add.getCallback().execute();
        });
    }

    @Subscribe
    public void onRemoveController(RemoveController remove) {
        updates.add(() -> {
            // Removing an owner with no controller does nothing.
            Controller controller = controllers.remove(remove.getOwner());
            if (controller != null) {
                controller.dispose();
            }
        });

    }

    @Override
    public void dispose() {
        // Unregistering first stops new events from queuing work; changes still waiting in updates
        // are not run by this method.
        busService.unregister(this);

        controllers.values().forEach(Disposable::dispose);
    }
}
