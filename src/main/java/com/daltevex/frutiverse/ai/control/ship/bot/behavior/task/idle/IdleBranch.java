/*
 * Picks between exploring and holding a circular orbit by their dynamic weights, and reports its
 * own weight from a failure counter kept by callers. Each escalate call raises the weight by
 * ESCALATION_STEP, so three escalations give 15, and resetEscalation brings it back to zero, where
 * the branch adds no weight of its own.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.idle;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.idle.explore.Explore;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.idle.hold.HoldCircularOrbit;
import com.daltevex.gamecore.ai.behavior.DynamicWeightSelector;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class IdleBranch extends DynamicWeightSelector<BotMind> implements WeightCalculator {
    private static final float ESCALATION_STEP = 5f;

    private final BotMind mind;
    private int failureCount;

    public IdleBranch(BotMind mind) {
        super(
                new Explore(mind),
                new HoldCircularOrbit()
        );
        this.mind = mind;
    }

    public void escalate() {
        failureCount++;
    }

    public void resetEscalation() {
        failureCount = 0;
    }

    @Override
    public float calculateWeight() {
        return failureCount * ESCALATION_STEP;
    }
}
