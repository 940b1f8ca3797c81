package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.guard.ThreatCheck;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

/**
 * Trading tree: planned A→B trade routes.
 * <p>
 * Ships buy goods at one station and sell them at another.
 * <p>
 * Tree: PlanTradeRoute → DockInStation → WaitForBuy → SetRouteTarget
 *       → DockInStation → WaitForSell.
 * Weight = 80 * cargoCapacity + proxScore for TRADER, 10 * cargoCapacity + proxScore for others.
 */
public class Trade extends GuardedDecorator<BotMind> implements WeightCalculator, Disposable {
    private final DockInStation dock;
    private final ThreatCheck threatCheck = new ThreatCheck();
    private final TradeWeightCalculator weightCalculator;

    public Trade(BotMind mind) {
        weightCalculator = new TradeWeightCalculator(mind);
        dock = new DockInStation();
        // The same DockInStation instance is used for both the buy and the sell legs. Its target
        // changes in between via SetRouteTarget.
        setTask(new Sequence<>(
                new PlanTradeRoute(),
                dock,
                new WaitForBuy(),
                new SetRouteTarget(),
                dock,
                new WaitForSell()
        ));
        // The threat guard can interrupt the whole route at any step.
        setRunGuard(threatCheck);
    }

    @Override
    public void start() {
        super.start();
        // The guard timer is reset on each run of the tree.
        threatCheck.resetTimer();
    }

    @Override
    public void dispose() {
        dock.dispose();
    }

    @Override
    public float calculateWeight() {
        return weightCalculator.calculateWeight();
    }
}
