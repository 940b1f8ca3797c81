/*
 * Steers the ship toward the bot's target through a free-flight obstacle flow field each tick and
 * succeeds once strictly closer than distanceTolerance; it never fails on its own.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.gamecore.ai.PositionProvider;

public class ReachTarget extends LeafTask<BotMind> {
    protected final FlowFieldSteering<PositionProvider> steering = new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());
    private final float distanceTolerance;

    public ReachTarget(float distanceTolerance) {
        this.distanceTolerance = distanceTolerance;
    }

    @Override
    public void start() {
        steering.setShip(getObject().getShip());
        // The target is captured here, so a target the mind switches to while the task runs is not
        // followed until the task restarts.
        steering.setTarget(getObject().getTarget());
    }

    @Override
    public Status execute() {
        if (getObject().getShip().getDistance(steering.getTarget()) < distanceTolerance) {
            return Status.SUCCEEDED;
        }
        steering.calculate(getObject().getControl());
        return Status.RUNNING;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
