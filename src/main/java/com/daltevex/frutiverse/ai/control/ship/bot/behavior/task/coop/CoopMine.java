/*
 * Runs a mining cooperation. The bot follows the leader until it is within 10 units of the leader,
 * or of the subject when one is alive, and then runs ExecuteMining. start puts the cooperation's
 * subject on the mind as its target before the children run, and end turns weapon group 2 off and
 * clears the cooperation. The guard asks only for a valid MINE cooperation.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.mine.ExecuteMining;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class CoopMine extends GuardedDecorator<BotMind> implements WeightCalculator {

    private final BotMind mind;

    public CoopMine(BotMind mind) {
        this.mind = mind;

        setTask(
            new Sequence<>(
                new FollowShip(10, 100),
                new ExecuteMining(20f)
            )
        );

        setRunGuard(
            new CooperationGuard(CooperationType.MINE)
        );
    }

    @Override
    public void start() {
        // When there is no cooperation or no subject, the mind's previous target is left
        // unchanged.
        if (mind.getCooperation() != null && mind.getCooperation().getSubject() != null) {
            mind.setTarget(mind.getCooperation().getSubject());
        }

        super.start();
    }

    @Override
    public void end() {
        getObject().toggleWeaponGroup(2, false);
        getObject().clearCooperation();

        super.end();
    }

    @Override
    public float calculateWeight() {
        if (
            mind.isCooperating()
                && (mind.getCooperation().getType() == CooperationType.MINE)
        ) {
            return 10;
        } else {
            return Float.NEGATIVE_INFINITY;
        }
    }
}
