/*
 * Wraps a single ExecuteEvade step in a sequence and answers weight queries by delegating to an
 * EvadeWeightCalculator built from the same mind, so each query reads that mind's current state.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.evade;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class Evade extends Sequence<BotMind> implements WeightCalculator {
    private final EvadeWeightCalculator weightCalculator;
    private final BotMind mind;

    public Evade(BotMind mind) {
        super(new ExecuteEvade());
        this.mind = mind;
        weightCalculator = new EvadeWeightCalculator(mind);
    }

    @Override
    public float calculateWeight() {
        return weightCalculator.calculateWeight();
    }
}
