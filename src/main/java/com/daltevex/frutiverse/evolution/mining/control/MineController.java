package com.daltevex.frutiverse.evolution.mining.control;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.ShipController;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.neural.SANet;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

/**
 * Ship controller built from a ship and a network; the network argument is not stored or used
 * here, and only a BotMind is created.
 */
public class MineController extends ShipController {

    private final BotMind mind;

    private final EventBusService busService = ContextManager.getEventBusService();

    public MineController(Ship ship, SANet network) {
        super(ship);
        mind = new BotMind(ship);
    }

    /**
     * Returns no behavior tree, so nothing is driven by a tree from this controller.
     */
    @Override
    protected BehaviorTree<? extends ShipMind> getBehavior() {
        return null;
    }

    @Override
    public void dispose() {
    }
}
