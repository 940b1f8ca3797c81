/*
 * Keeps a bot escorting a leader. FollowShip brings it within 8 units of the leader, or of the
 * cooperation subject when one is alive, and KeepFormation then holds station until more than 90
 * time units have passed. It runs only while a valid ESCORT cooperation exists and HealthGuard
 * passes, and end clears the cooperation.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.HealthGuard;
import com.daltevex.gamecore.ai.behavior.CompositeGuard;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class CoopEscort extends GuardedDecorator<BotMind> implements WeightCalculator {

    private final BotMind mind;

    public CoopEscort(BotMind mind) {
        this.mind = mind;

        // This Sequence is not wrapped in RepeatUntilFail, so it completes after a single
        // follow-and-hold pass.
        setTask(
            new Sequence<>(
                new FollowShip(8, 100),
                new KeepFormation(8, 100, 90)
            )
        );

        setRunGuard(
            new CompositeGuard<BotMind>(
                new CooperationGuard(CooperationType.ESCORT),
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
        if (
            mind.isCooperating()
                && (mind.getCooperation().getType() == CooperationType.ESCORT)
        ) {
            return 10;
        } else {
            return Float.NEGATIVE_INFINITY;
        }
    }
}
