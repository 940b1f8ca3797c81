/*
 * Drives a bot answering a distress call: it closes on the leader, picks an enemy near the leader
 * and attacks it, looping under RepeatUntilFail. The CooperationGuard keeps it running only while
 * a valid DISTRESS cooperation exists, and end turns weapon group 1 off and drops the cooperation.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.ExecuteAttack;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.RepeatUntilFail;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class CoopDistress extends GuardedDecorator<BotMind> implements WeightCalculator {

    private final BotMind mind;

    public CoopDistress(BotMind mind) {
        this.mind = mind;

        // In the Sequence, PickPartnerAttacker runs only after FollowShip succeeds, and
        // ExecuteAttack only after a target has been put on the mind.
        setTask(new RepeatUntilFail<>(
            new Sequence<>(
                new FollowShip(12f, 120),
                new PickPartnerAttacker(),
                new ExecuteAttack(mind)
            )
        ));

        setRunGuard(new CooperationGuard(CooperationType.DISTRESS));
    }

    @Override
    public void end() {
        getObject().toggleWeaponGroup(1, false);
        getObject().clearCooperation();

        super.end();
    }

    @Override
    public float calculateWeight() {
        // The && short-circuit means getCooperation is only read once isCooperating is true.
        if (
            mind.isCooperating()
                && (mind.getCooperation().getType() == CooperationType.DISTRESS)
        ) {
            return 10;
        } else {
            return Float.NEGATIVE_INFINITY;
        }
    }
}
