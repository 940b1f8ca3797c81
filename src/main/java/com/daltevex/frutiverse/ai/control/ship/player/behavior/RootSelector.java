/*
 * Top-level selector of the player's behavior tree, switching between free movement, cursor
 * following, docking, waiting for respawn and cruising. Switches happen by task class. Docking
 * starts on request from the free-move task through ActionHandler, cruising when this ship's
 * cruise engine starts charging, and waiting on a respawn request. Once spawning finishes, it
 * returns to the starting task. It listens on the event bus from construction until dispose and
 * plays a voice message when this ship is denied docking.
 */
package com.daltevex.frutiverse.ai.control.ship.player.behavior;

import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.common.behavior.WaitForRespawn;
import com.daltevex.frutiverse.ai.control.ship.common.event.StartChargeCruiseEngine;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingDenied;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.SpawnFinished;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.SpawnRequest;
import com.daltevex.frutiverse.ai.control.ship.player.behavior.cruise.FreeCruiseTask;
import com.daltevex.frutiverse.ai.control.ship.player.behavior.dock.DockingTask;
import com.daltevex.frutiverse.service.SoundService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.behavior.ControlledSelector;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

import org.greenrobot.eventbus.Subscribe;

public class RootSelector extends ControlledSelector<PlayerMind> implements ActionHandler {
    private final SoundService soundService = ContextManager.getService(SoundService.class);
    private final EventBusService busService = ContextManager.getEventBusService();
    private final PlayerMind mind;
    private final Ship ship;
    /**
     * Kept in a field so dispose can unregister it from the event bus.
     */
    private FreeMoveTask freeMove;

    public RootSelector(PlayerMind mind) {
        this.mind = mind;
        ship = mind.getShip();
        freeMove = new FreeMoveTask(mind.getShip(), this);
        addChild(freeMove);
        addChild(new FollowCursorTask(ship));
        addChild(new DockingTask());
        addChild(new WaitForRespawn<>());
        addChild(new FreeCruiseTask(ship));
        busService.register(this);
    }

    @Override
    public void requestDocking() {
        // Called by FreeMoveTask when the player presses action with a station targeted.
        changeTask(DockingTask.class);
    }

    @Subscribe
    public void onStartChargeCruiseEngine(StartChargeCruiseEngine req) {
        if (req.getShip().equals(ship)) {
            changeTask(FreeCruiseTask.class);
        }
    }

    @Subscribe
    public void onSpawnRequest(SpawnRequest req) {
        // Only respawns switch to waiting; other spawn requests are ignored here.
        if (req.getShip().equals(ship) && req.isRespawn()) {
            changeTask(WaitForRespawn.class);
        }
    }

    @Subscribe
    public void onSpawnFinished(SpawnFinished finished) {
        if (finished.getShip().equals(ship)) {
            // Every handler checks the ship first, because the bus delivers events for all ships.
            changeTask(getStartingTask());
        }
    }

    @Subscribe
    public void onDockingDenied(DockingDenied docking) {
        if (ship.equals(docking.getShip())) {
            soundService.playMessage("sounds/text/docking_denied.mp3");
        }
    }

    @Override
    protected Class<? extends Task> pickTask() {
        return FreeMoveTask.class;
    }

    @Override
    public void dispose() {
        super.dispose();
        busService.unregister(this);
        // The free-move task registered itself on the bus, so it is disposed here to unregister
        // it.
        freeMove.dispose();
    }
}
