/*
 * Patrol work task: a guarded sequence that picks a patrol station, flies there with
 * ReachTarget(60) and then circles it with ExecutePatrol. It is weighted by PatrolWeightCalculator
 * and gated by a ThreatCheck run guard. Start and end are handled as in the escort task, but
 * exploration drops by 40 on success and by 20 otherwise.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.ReachTarget;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.guard.ThreatCheck;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class Patrol extends GuardedDecorator<BotMind> implements WeightCalculator {
    private final ThreatCheck threatCheck = new ThreatCheck();
    private final PatrolWeightCalculator weightCalculator;

    public Patrol(BotMind mind) {
        this.weightCalculator = new PatrolWeightCalculator(mind);

        setTask(new Sequence<>(
                new PickPatrolStation(),
                new ReachTarget(60f),
                new ExecutePatrol()
        ));

        setRunGuard(threatCheck);
    }

    @Override
    public void start() {
        super.start();
        // On every start, after super.start, earlier attackers are dropped and the threat guard's
        // timer is reset.
        getObject().getAttackers().clear();
        threatCheck.resetTimer();
    }

    @Override
    public void end() {
        getObject().getNeeds().getExploration().change(status == Status.SUCCEEDED ? -40f : -20f);

        super.end();
    }

    @Override
    public float calculateWeight() {
        return weightCalculator.calculateWeight();
    }
}
