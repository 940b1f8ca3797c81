/*
 * Escort work task: a guarded sequence that picks an escort target, flies to it with
 * ReachTarget(15) and then runs ExecuteEscort. It is weighted by EscortWeightCalculator and gated
 * by a ThreatCheck run guard. Starting clears the mind's attacker list and resets the guard's
 * timer. Ending lowers the exploration need by 30 after success and by 15 otherwise.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.ReachTarget;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.guard.ThreatCheck;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class InitiateEscort extends GuardedDecorator<BotMind> implements WeightCalculator {
    private final ThreatCheck threatCheck = new ThreatCheck();
    private final EscortWeightCalculator weightCalculator;

    public InitiateEscort(BotMind mind) {
        this.weightCalculator = new EscortWeightCalculator(mind);

        setTask(new Sequence<>(
                new PickEscortTarget(),
                new ReachTarget(15f),
                new ExecuteEscort()
        ));

        setRunGuard(threatCheck);
    }

    @Override
    public void start() {
        super.start();
        // Attackers recorded before the escort began are dropped when it starts, after super.start
        // has run.
        getObject().getAttackers().clear();
        threatCheck.resetTimer();
    }

    @Override
    public void end() {
        // Reads this task's own final status, so a failed or cancelled escort still reduces
        // exploration, only by less.
        getObject().getNeeds().getExploration().change(status == Status.SUCCEEDED ? -30f : -15f);

        super.end();
    }

    @Override
    public float calculateWeight() {
        return weightCalculator.calculateWeight();
    }
}
