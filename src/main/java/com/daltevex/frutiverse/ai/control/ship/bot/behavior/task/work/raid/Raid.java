/*
 * Pirate raid behaviour: a decorator that repeats "intercept, then attack" under a health guard
 * and a loot guard. The weight comes from RaidWeightCalculator, which also picks the raid target.
 * start copies that target into the mind's target, draws the number of rounds and may call for
 * cooperation. end turns weapon group 1 off.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.raid;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.badlogic.gdx.ai.utils.random.ConstantIntegerDistribution;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.ExecuteAttack;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.HealthGuard;
import com.daltevex.frutiverse.ai.control.ship.common.radio.RadioMessageType;
import com.daltevex.frutiverse.service.CooperationService;
import com.daltevex.gamecore.ai.behavior.CompositeGuard;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.RepeatUntilFail;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;
import com.daltevex.gamecore.context.ContextManager;

public class Raid extends GuardedDecorator<BotMind> implements WeightCalculator {
    private final BotMind mind;
    private final RaidWeightCalculator weightCalculator;

    public Raid(BotMind mind) {
        weightCalculator = new RaidWeightCalculator(mind);
        this.mind = mind;
        // Each round intercepts and then attacks; any failing step ends the loop.
        setTask(new RepeatUntilFail<>(new Sequence<>(new Intercept(), new ExecuteAttack(mind))));
        // Both guards run together; the loot guard fails when loadable items are close.
        setRunGuard(new CompositeGuard<>(new HealthGuard(), new LootGuard()));
    }

    @Override
    public void start() {
        // The target chosen during weight calculation becomes the target that Intercept reads.
        // Then the repeat count is drawn from 4 to 8 inclusive and fixed for this run.
        getObject().setTarget(getObject().getRaidTarget());
        ((RepeatUntilFail<BotMind>) getChild(0)).times = new ConstantIntegerDistribution(
                MathUtils.random(4, 8));
        // Sociable bots with a raid target broadcast it by radio and register a RAID cooperation
        // on it, passing 320f to the service.
        if (getObject().getPersonality().getSociability() > 0.3f && getObject().getRaidTarget() != null) {
            getObject().getShip().getRadio().transmit(RadioMessageType.RAID_COOPERATION, getObject().getRaidTarget());
            CooperationService service = ContextManager.getService(CooperationService.class);
            getObject().setCooperation(service.create(getObject().getShip(), CooperationType.RAID,
                    getObject().getRaidTarget(),320f));
        }
        // Called last so the child starts with the target and repeat count already set.
        super.start();
    }

    @Override
    public void end() {
        // Weapon group 1 is switched off however the raid ends.
        getObject().toggleWeaponGroup(1, false);
        super.end();
    }

    @Override
    public float calculateWeight() {
        return weightCalculator.calculateWeight();
    }
}
