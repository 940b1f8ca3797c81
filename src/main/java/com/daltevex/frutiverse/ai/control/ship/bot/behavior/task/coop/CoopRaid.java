/*
 * Carries out a raid cooperation: the bot intercepts and attacks, repeating that pair under
 * RepeatUntilFail. start aims the mind at the cooperation's subject and fixes a repetition count
 * for this run before the decorator starts. The guard needs a valid RAID cooperation and a passing
 * HealthGuard, and end turns weapon group 1 off and clears the cooperation.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.badlogic.gdx.ai.utils.random.ConstantIntegerDistribution;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.ExecuteAttack;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.HealthGuard;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.raid.Intercept;
import com.daltevex.gamecore.ai.behavior.CompositeGuard;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.RepeatUntilFail;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class CoopRaid extends GuardedDecorator<BotMind> implements WeightCalculator {

    private final BotMind mind;

    public CoopRaid(BotMind mind) {
        this.mind = mind;

        setTask(
            new RepeatUntilFail<>(
                new Sequence<>(
                    new Intercept(),
                    new ExecuteAttack(mind)
                )
            )
        );

        setRunGuard(
            new CompositeGuard<BotMind>(
                new CooperationGuard(CooperationType.RAID),
                new HealthGuard()
            )
        );
    }

    @Override
    public void start() {
        // Both the target and the repetition count are set before super.start(), so they are in
        // place ahead of any child. MathUtils.random(4, 8) is inclusive, so each start gives
        // RepeatUntilFail's times a constant of 4 to 8, for example 6.
        if (mind.getCooperation() != null && mind.getCooperation().getSubject() != null) {
            mind.setTarget(mind.getCooperation().getSubject());
        }

        ((RepeatUntilFail)getChild(0)).times = new ConstantIntegerDistribution(MathUtils.random(4, 8));

        super.start();
    }

    @Override
    public void end() {
        getObject().toggleWeaponGroup(1, false);
        getObject().clearCooperation();

        super.end();
    }

    @Override
    public float calculateWeight() {
        // The weight is only read from the cooperation once isCooperating is true.
        if (
            mind.isCooperating()
                && (mind.getCooperation().getType() == CooperationType.RAID)
        ) {
            return 10;
        } else {
            return Float.NEGATIVE_INFINITY;
        }
    }
}
