/*
 * Steers a ship with a behavior tree whose single root task the caller supplies, and a plain
 * BotMind serves as its blackboard object. The constructor subscribes to the event bus so that
 * SetTarget events can give the ship a target. dispose unregisters it, so it must be called before
 * the controller is dropped, or the bus keeps delivering events to it.
 */
package com.daltevex.frutiverse.evolution.fight.control.dummy;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.ShipController;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.event.SetTarget;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

import org.greenrobot.eventbus.Subscribe;

public class DummyController extends ShipController {

    private final EventBusService busService = ContextManager.getEventBusService();

    private final BotMind mind;

    private final DummyBehavior behavior;

    public DummyController(Ship ship, Task<BotMind> attack) {
        super(ship);
        // A plain BotMind with no network, because the supplied task alone decides how the ship
        // moves.
        mind = new BotMind(ship);
        behavior = new DummyBehavior(mind, attack);

        busService.register(this);
    }

    @Override
    protected BehaviorTree<? extends ShipMind> getBehavior() {
        return behavior;
    }

    @Subscribe
    public void onSetTarget(SetTarget target) {
        // As the player's flight takes one: only for this ship, alive, and when none is held.
        if (ship.equals(target.getShip()) && !target.getTarget().isDead() && ship.getTargetObject() == null) {
            ship.getControl().setTargetObject(target.getTarget());
        }
    }

    @Override
    public void dispose() {
        busService.unregister(this);
    }
}
