package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.CruiseReachTarget;
import com.daltevex.frutiverse.ai.control.ship.common.behavior.dock.DockingTask;

/**
 * Flies to the target station and docks.
 * <p>
 * Target station must already be set on the mind (e.g. by PickSellStation, PlanTradeRoute
 * or SetRouteTarget). Uses CruiseReachTarget for cruise flight + DockingTask for docking.
 */
public class DockInStation extends Sequence<BotMind> implements Disposable {
    /**
     * One DockingTask instance is reused across runs, so dispose() must be called once this task
     * is done with.
     */
    private final DockingTask<BotMind> dock = new DockingTask<>(60);

    public DockInStation() {
        // The cruise leg stops at range 10 before docking takes over. It relies on the mind's
        // target being set beforehand.
        addChild(new CruiseReachTarget(10));
        addChild(dock);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void dispose() {
        dock.dispose();
    }
}
