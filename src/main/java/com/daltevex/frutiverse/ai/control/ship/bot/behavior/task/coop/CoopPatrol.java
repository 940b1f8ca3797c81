/*
 * Flies a patrol alongside a leader. Each round follows the leader until within 12 units and then
 * holds formation until more than 120 time units have passed, with the round wrapped in
 * RepeatUntilFail. It runs while a valid PATROL cooperation exists and HealthGuard passes, and end
 * clears the cooperation.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.HealthGuard;
import com.daltevex.gamecore.ai.behavior.CompositeGuard;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.RepeatUntilFail;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class CoopPatrol extends GuardedDecorator<BotMind> implements WeightCalculator {

    private final BotMind mind;

    public CoopPatrol(BotMind mind) {
        this.mind = mind;

        // Either child fails when the leader dies or is more than 100 units away, and that fails
        // the Sequence.
        setTask(new RepeatUntilFail<>(
            new Sequence<>(
                new FollowShip(12, 100),
                new KeepFormation(12, 100, 120)
            )
        ));

        setRunGuard(
            new CompositeGuard<>(
                new CooperationGuard(CooperationType.PATROL),
                new HealthGuard()
            )
        );
    }

    @Override
    public void end() {
        getObject().clearCooperation();

        super.end();
    }

    @Override
    public float calculateWeight() {
        // Negative infinity ranks below any finite weight, such as the 10 returned by a matching
        // sibling.
        if (
            mind.isCooperating()
                && (mind.getCooperation().getType() == CooperationType.PATROL)
        ) {
            return 10;
        } else {
            return Float.NEGATIVE_INFINITY;
        }
    }
}
