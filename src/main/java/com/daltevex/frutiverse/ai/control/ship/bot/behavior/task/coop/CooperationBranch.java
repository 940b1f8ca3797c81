/*
 * Groups the six cooperation behaviours under a weight-based selector. Each child reports 10 when
 * the mind's cooperation has its type and negative infinity otherwise. The branch itself reports
 * 50 only when this ship is a follower in the cooperation. On start it posts a BotRunningTask
 * event naming the chosen child.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.event.BotRunningTask;
import com.daltevex.gamecore.ai.behavior.DynamicWeightSelector;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;
import com.daltevex.gamecore.context.ContextManager;

public class CooperationBranch extends DynamicWeightSelector<BotMind> implements WeightCalculator {

    private static final float COOPERATION_WEIGHT = 50f;

    private final BotMind mind;

    public CooperationBranch(BotMind mind) {
        this.mind = mind;

        addChildToTask(new CoopDistress(mind));
        addChildToTask(new CoopMine(mind));
        addChildToTask(new CoopRaid(mind));
        addChildToTask(new CoopEscort(mind));
        addChildToTask(new CoopTrade(mind));
        addChildToTask(new CoopPatrol(mind));
    }

    @Override
    public float calculateWeight() {
        // Leaders of a cooperation get negative infinity here, so this branch only competes for
        // followers.
        if (mind.isCooperating() && mind.getCooperation().isFollower(mind.getShip())) {
            return COOPERATION_WEIGHT;
        } else {
            return Float.NEGATIVE_INFINITY;
        }
    }

    @Override
    public void start() {
        super.start();

        // The event carries taskToRun's simple class name, such as CoopRaid, and taskToRun is read
        // only after super.start() has run.
        ContextManager.getEventBusService().post(
            new BotRunningTask(mind.getShip(), mind.getName().toString(), taskToRun.getClass().getSimpleName())
        );
    }
}
