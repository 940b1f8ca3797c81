/*
 * Runs a trade-route watch as one guarded unit. A Sequence has PickTradeRoute choose two stations,
 * and ExecuteRouteWatch runs only if that pick succeeded; a ThreatCheck is installed as the run
 * guard. Weighting is delegated to TradeRouteWeightCalculator.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.guard.ThreatCheck;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

/**
 * Patrol between two stations, guarded by a threat check.
 */
public class WatchTradeRoute extends GuardedDecorator<BotMind> implements WeightCalculator {

    private final ThreatCheck threatCheck;
    private final TradeRouteWeightCalculator weightCalculator;

    public WatchTradeRoute(BotMind mind) {
        this.threatCheck = new ThreatCheck();
        this.weightCalculator = new TradeRouteWeightCalculator(mind);

        setTask(new Sequence<>(
                new PickTradeRoute(),
                new ExecuteRouteWatch()
        ));

        setRunGuard(threatCheck);
    }

    /**
     * Each watch starts with an emptied attacker list and a restarted threat-check timer.
     */
    @Override
    public void start() {
        super.start();
        getObject().getAttackers().clear();
        threatCheck.resetTimer();
    }

    /**
     * A watch that ends in success lowers the exploration need by 50, and any other ending lowers
     * it by 25; status is read before super.end().
     */
    @Override
    public void end() {
        // Reduce exploration need when route watch ends
        getObject().getNeeds().getExploration().change(status == Status.SUCCEEDED ? -50f : -25f);
        super.end();
    }

    @Override
    public float calculateWeight() {
        return weightCalculator.calculateWeight();
    }
}
