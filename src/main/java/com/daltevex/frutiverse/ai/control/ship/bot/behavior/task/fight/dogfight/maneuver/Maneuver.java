/*
 * Base for dogfight maneuver leaf tasks in a gdx-ai behavior tree. Each maneuver holds the shared
 * OpponentData, a set of opponent positions it applies to, and a random time budget. start() draws
 * the budget from the subclass. execute() deducts the mind's time step each tick and fails once
 * the budget goes negative, otherwise it hands off to doExecute. calculateWeight only asks the
 * subclass for a weight when the opponent's position is supported.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class Maneuver extends LeafTask<BotMind> implements WeightCalculator {

    final OpponentData data;
    final Set<OpponentData.Position> supportedPositions = new HashSet<>();
    /**
     * Remaining time budget. For example, 0.25 with steps of 0.1 goes 0.15, then 0.05, then -0.05,
     * which fails on the third tick.
     */
    float maxDuration;

    Maneuver(OpponentData data,
             OpponentData.Position ... supportedPositions) {
        this.data = data;
        this.supportedPositions.addAll(Arrays.asList(supportedPositions));
    }

    @Override
    public void start() {
        super.start();
        maxDuration = getMaxDuration();
    }

    @Override
    public final Status execute() {
        float timeStep = getObject().getTimeStep();
        // Deducted before doExecute, so a tick that exhausts the budget fails without running the
        // subclass.
        maxDuration -= timeStep;
        if (maxDuration < 0) {
            return Status.FAILED;
        }
        return doExecute(timeStep);
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    boolean isInSupportedPosition() {
        // UNKNOWN counts as supported for every maneuver, so an unclassified opponent never rules
        // one out.
        return supportedPositions.contains(data.getPosition())
                || data.getPosition() == OpponentData.Position.UNKNOWN;
    }

    @Override
    public float calculateWeight() {
        if (!isInSupportedPosition()) {
            // -1 ranks an unsupported maneuver below any non-negative subclass weight.
            return -1.0F;
        }
        return doCalculateWeight();
    }

    abstract float getMaxDuration();

    abstract Status doExecute(float timeStep);

    abstract float doCalculateWeight();
}
