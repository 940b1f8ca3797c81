/*
 * Handles a trade cooperation as one pass of a Sequence: the bot follows the leader, docks with
 * DockInStation, then runs WaitForBuy. start aims the mind at the subject, end undocks and clears
 * the cooperation, and dispose releases the dock task. Only a valid TRADE cooperation keeps it
 * running.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade.DockInStation;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade.WaitForBuy;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class CoopTrade extends GuardedDecorator<BotMind> implements WeightCalculator, Disposable {

    private final BotMind mind;
    /**
     * Held as a field, and not only inside the Sequence, so that dispose can reach it.
     */
    private final DockInStation dock;

    public CoopTrade(BotMind mind) {
        this.mind = mind;
        this.dock = new DockInStation();

        setTask(
            new Sequence<>(
                new FollowShip(10, 100),
                dock,
                new WaitForBuy()
            )
        );

        setRunGuard(
            new CooperationGuard(CooperationType.TRADE)
        );
    }

    @Override
    public void start() {
        // Skipped when there is no cooperation or no subject, leaving the current target as it
        // was.
        if (mind.getCooperation() != null && mind.getCooperation().getSubject() != null) {
            mind.setTarget(mind.getCooperation().getSubject());
        }

        super.start();
    }

    @Override
    public void end() {
        // Undock is called on every end, whichever child was running when the task stopped.
        getObject().undock();
        getObject().clearCooperation();

        super.end();
    }

    @Override
    public float calculateWeight() {
        // As in the sibling tasks, the && short-circuit keeps getCooperation from being read when
        // not cooperating.
        if (
            mind.isCooperating()
                && (mind.getCooperation().getType() == CooperationType.TRADE)
        ) {
            return 10;
        } else {
            return Float.NEGATIVE_INFINITY;
        }
    }

    @Override
    public void dispose() {
        dock.dispose();
    }
}
