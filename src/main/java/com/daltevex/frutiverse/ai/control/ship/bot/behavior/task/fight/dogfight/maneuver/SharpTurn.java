/*
 * Maneuver that swings the ship round to face an opponent that is following it or flying parallel.
 * Flow-field steering built for free flight with zero deceleration radius is aimed at the target
 * object in start. Each doExecute lets it drive the control until the bearing to the target is
 * under 0.3 rad, at which point it returns SUCCEEDED.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.ai.btree.Task.Status;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.gamecore.ai.PositionProvider;

import static com.badlogic.gdx.ai.btree.Task.Status.RUNNING;
import static com.badlogic.gdx.ai.btree.Task.Status.SUCCEEDED;
import static com.badlogic.gdx.math.MathUtils.random;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FOLLOWED;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PARALLEL;
import static java.lang.Math.abs;

public class SharpTurn extends Maneuver {

    private final FlowFieldSteering<PositionProvider> arrive;

    public SharpTurn(OpponentData data) {
        super(data, FOLLOWED, PARALLEL);

        arrive = new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());
        arrive.setDecelerationRadius(0);
        arrive.setMaxPredictionTime(0.3f);
    }

    @Override
    public void start() {
        super.start();

        arrive.setShip(getObject().getShip());
        arrive.setTarget(data.getTarget()); // just point back at incoming enemy
    }

    @Override
    float getMaxDuration() {
        return random(5f, 7f);
    }

    @Override
    public Status doExecute(float timeStep) {
        // point ship into the opponent, so we can either flee or kill him
        float bearing = getObject().getShip().getBearingToTarget(data.getTarget());
        // 0.3 rad is about 17 degrees either side; the check comes before steering, so no control
        // is written on the finishing tick.
        if (abs(bearing) < 0.3) // close enough
            return SUCCEEDED;

        // rotate towards what we are arriving to
        arrive.calculate(getObject().getControl());
        return RUNNING;
    }

    @Override
    public float doCalculateWeight() {
        // easier to turn when slow
        float speedRatio = (data.getSource().getLinearVelocity().len() / data.getSource().getMaxLinearSpeed());
        // 15 below 40% of max linear speed, 10 otherwise; e.g. speed 3 with max 10 gives ratio 0.3
        // and weight 15.
        if (speedRatio < 0.4f)
            return 15;
        return 10;
    }
}
