package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;

/**
 * Reads the sell station from the current TradeRoute and sets it as BotMind target.
 * Placed in the Trade sequence between WaitForBuy and the sell DockInStation.
 */
public class SetRouteTarget extends LeafTask<BotMind> {
    @Override
    public Status execute() {
        TradeRoute route = getObject().getTradeRoute();
        // Without a route planned by PlanTradeRoute, the sequence fails here instead of docking at
        // the old target.
        if (route == null || route.getSellStation() == null) return Status.FAILED;
        getObject().setTarget(route.getSellStation());
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
