/*
 * Drives a ship with a neural network. A FightMind built from the ship and the network becomes the
 * blackboard of a behavior tree rooted at NetworkPilot, and that tree reaches the ShipController
 * base through getBehavior.
 */
package com.daltevex.frutiverse.evolution.mining.control;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.ShipController;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.frutiverse.evolution.fight.control.FightMind;
import com.daltevex.frutiverse.evolution.fight.control.NetworkPilot;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.neural.SANet;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

/**
 * Ship controller built from a ship and a network; the network flies the ship through a FightMind.
 */
public class MineController extends ShipController {

    private final BotMind mind;

    private final BehaviorTree<BotMind> behavior;

    private final EventBusService busService = ContextManager.getEventBusService();

    public MineController(Ship ship, SANet network) {
        super(ship);
        // The mind must exist before the tree, because the tree constructor takes it as the
        // blackboard object that each task reaches through getObject.
        mind = new FightMind(ship, network);
        behavior = new BehaviorTree<>(new NetworkPilot(), mind);
    }

    @Override
    protected BehaviorTree<? extends ShipMind> getBehavior() {
        return behavior;
    }

    @Override
    public void dispose() {
    }
}
