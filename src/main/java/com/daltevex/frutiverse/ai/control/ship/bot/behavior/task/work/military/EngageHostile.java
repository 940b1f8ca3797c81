/*
 * Combat work task: a decorator that repeats a sequence of picking a hostile target, intercepting
 * it and attacking it, with the run guarded by HealthGuard. Its weight comes from
 * EngageHostileWeightCalculator. The repeat count is drawn again on every start, and weapon group
 * 1 is switched off on end.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.badlogic.gdx.ai.utils.random.ConstantIntegerDistribution;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.ExecuteAttack;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.HealthGuard;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.raid.Intercept;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.RepeatUntilFail;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class EngageHostile extends GuardedDecorator<BotMind> implements WeightCalculator {
    private final BotMind mind;
    private final EngageHostileWeightCalculator weightCalculator;

    public EngageHostile(BotMind mind) {
        this.mind = mind;
        this.weightCalculator = new EngageHostileWeightCalculator(mind);

        setTask(new RepeatUntilFail<>(new Sequence(
                new PickHostileTarget(),
                new Intercept(),
                new ExecuteAttack(mind)
        )));

        setRunGuard(new HealthGuard());
    }

    /**
     * Before super.start, copies any stored raid target into the mind's current target. It then
     * replaces the repeater's count with a new constant from 3 to 6 inclusive, so each engagement
     * gets its own length.
     */
    @Override
    public void start() {
        if (mind.getRaidTarget() != null) {
            mind.setTarget(mind.getRaidTarget());
        }
        ((RepeatUntilFail) getChild(0)).times = new ConstantIntegerDistribution(MathUtils.random(3, 6));
        super.start();
    }

    @Override
    public void end() {
        // Weapon group 1 is turned off however the engagement ended, before the base end runs.
        mind.toggleWeaponGroup(1, false);
        super.end();
    }

    @Override
    public float calculateWeight() {
        return weightCalculator.calculateWeight();
    }
}
