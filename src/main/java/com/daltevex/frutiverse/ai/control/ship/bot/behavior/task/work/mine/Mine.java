/*
 * Builds the full mining behavior: pick a debris target, cruise to within 10 of it, then run
 * ExecuteMining followed by LootItem inside RepeatUntilFail, all under a ThreatCheck run guard.
 * start clears the mind's attacker list and resets that check's timer before the branch runs. end
 * lowers the mining need by 40 after success or by 20 otherwise. The weight used to choose this
 * behavior comes from a MineWeightCalculator built from the same mind.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.mine;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.CruiseReachTarget;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.guard.ThreatCheck;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.scavenge.LootItem;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.RepeatUntilFail;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class Mine extends GuardedDecorator<BotMind> implements WeightCalculator {
    private final ThreatCheck threatCheck = new ThreatCheck();

    private final MineWeightCalculator weightCalculator;

    public Mine(BotMind mind) {
        weightCalculator = new MineWeightCalculator(mind);
        setTask(new Sequence<>(
                new PickDebris(),
                new CruiseReachTarget(10f),
                new RepeatUntilFail(new Sequence(new ExecuteMining(20f),
                        new LootItem()))
        ));
        setRunGuard(threatCheck);
    }

    @Override
    public void start() {
        super.start();

        getObject().getAttackers().clear();

        threatCheck.resetTimer();
    }

    @Override
    public void end() {
        getObject().getNeeds().getMining().change(status == Status.SUCCEEDED ? -40 : -20);
        super.end();
    }

    @Override
    public float calculateWeight() {
        return weightCalculator.calculateWeight();
    }

}
