/*
 * Base for dogfight maneuver leaf tasks in a gdx-ai behavior tree. Each maneuver holds the shared
 * OpponentData, a set of opponent positions it applies to, and a random time budget. start() draws
 * the budget from the subclass. execute() deducts the mind's time step each tick and fails once
 * the budget goes negative, otherwise it hands off to doExecute. calculateWeight only asks the
 * subclass for a weight when the opponent's position is supported.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.gamecore.ai.PositionProvider;

import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.FAR;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FLANKING;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FOLLOWED;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.HEAD_ON;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PARALLEL;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PURSUING;

public class Approach extends Maneuver {

    private final FlowFieldSteering<PositionProvider> arrive;
    /**
     * The method reference calls getPrediction on every access, so the steering target follows the
     * opponent without being updated here.
     */
    private final PositionProvider target = data::getPrediction;

    public Approach(OpponentData data) {
        super(data, FOLLOWED, FLANKING, PARALLEL, PURSUING, HEAD_ON);

        arrive = new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());
        // These settings are fixed at construction. Only the ship and target are bound per run in
        // start().
        arrive.setDecelerationRadius(0.0F);
        arrive.setMaxPredictionTime(0.1F);
    }

    @Override
    public void start() {
        super.start();

        arrive.setShip(getObject().getShip());
        arrive.setTarget(target);
    }

    @Override
    float getMaxDuration() {
        // Random budget between 5 and 12. Maneuver.execute fails the task if the budget runs out
        // before the distance leaves FAR.
        return MathUtils.random(5.0F, 12.0F);
    }

    @Override
    public Status doExecute(float timeStep) {
        // Any distance other than FAR counts as arrived, so the approach ends with success.
        // Steering only runs while still FAR.
        if (data.getDistance() != FAR) {
            return Status.SUCCEEDED;
        }

        arrive.calculate(getObject().getControl());
        return Status.RUNNING;
    }

    @Override
    float doCalculateWeight() {
        // Weight is 20 only at FAR range and 0 otherwise, which makes this purely a far-range
        // choice.
        if (data.getDistance() == FAR) {
            return 20.0F;
        }
        return 0.0F;
    }

}
