/*
 * Runs the dogfight as a loop of picking a target and then attacking it, repeated until either
 * step fails, with HealthGuard as the guard task. Each start draws a fresh repeat count. If the
 * bot is already under attack or below half health, it radios a distress message and attaches a
 * distress cooperation to the mind. calculateWeight reports how strongly this behavior should be
 * chosen. It returns negative infinity when nobody is attacking. On end, weapon group 1 is
 * switched off.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.badlogic.gdx.ai.utils.random.ConstantIntegerDistribution;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.ai.control.ship.common.radio.RadioMessageType;
import com.daltevex.frutiverse.service.CooperationService;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.RepeatUntilFail;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;
import com.daltevex.gamecore.context.ContextManager;

public class DogFight extends GuardedDecorator<BotMind> implements WeightCalculator {
    private final BotMind mind;

    public DogFight(BotMind mind) {
        super(new RepeatUntilFail(
                new Sequence<>(
                        new PickTarget(),
                        new ExecuteAttack(mind)
                )
        ), new HealthGuard());
        this.mind = mind;
    }

    @Override
    public void start() {
        ((RepeatUntilFail) getChild(0)).times = new ConstantIntegerDistribution(MathUtils.random(4, 8));
        // Either condition is enough, so a bot with no attackers but 40% health still calls for
        // help.
        if (mind.getAttackers().getShipsCount() > 0 || mind.getShip().getHpPercents() < 0.5f) {
            mind.getShip().getRadio().transmit(RadioMessageType.DISTRESS);
            CooperationService service = ContextManager.getService(CooperationService.class);
            mind.setCooperation(service.create(mind.getShip(), CooperationType.DISTRESS, null, 90.0f));
        }
        super.start();
    }

    @Override
    public void end() {
        // ExecuteAttack toggles weapon group 1 each tick, so it is forced off here to avoid firing
        // after the fight ends.
        getObject().toggleWeaponGroup(1, false);
        super.end();
    }

    @Override
    public float calculateWeight() {
        // Example: bravery 0.5 and 80% health give 70 + 5 + 8 = 83.
        if (mind.getAttackers().getShipsCount() > 0) {
            float weight = 70.0f;
            weight += 10.0f * mind.getPersonality().getBravery();
            weight += 10.0f * mind.getShip().getHpPercents();
            return weight;
        }
        return Float.NEGATIVE_INFINITY;
    }
}
