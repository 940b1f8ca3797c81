/*
 * Boosts out to a random point beside the opponent, then turns the nose back toward the opponent
 * once near top boost speed. start() binds the steering and picks the point once, so the point
 * stays fixed for the whole run. doExecute succeeds when the ship gets within dstThreshold of the
 * point and fails if the opponent becomes FAR. While speed is at most 85% of max boost, it steers
 * toward the point and boosts unless data reports charging. Above that, it only sets a rotation
 * target.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;

import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.CLOSE;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.FAR;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FLANKING;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.HEAD_ON;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PARALLEL;

public class BoostAndLook extends Maneuver {

    private final FlowFieldSteering<PositionProvider> arrive;

    private final PlainPositionProvider target = new PlainPositionProvider(Vector2.Zero);
    private final float dstThreshold = 1.0F;

    public BoostAndLook(OpponentData data) {
        super(data, FLANKING, HEAD_ON, PARALLEL);

        arrive = new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());
        arrive.setDecelerationRadius(0.0F);
        arrive.setMaxPredictionTime(0.1F);
    }

    @Override
    public void start() {
        super.start();

        arrive.setShip(getObject().getShip());
        arrive.setTarget(target);

        // The point must be picked after super.start() and the steering binding, because it is
        // computed only here and then reused on every tick.
        pickTarget();
    }

    @Override
    float getMaxDuration() {
        return MathUtils.random(8.0F, 12.0F);
    }

    @Override
    public Status doExecute(float timeStep) {
        Ship ship = getObject().getShip();

        float dst = ship.getDistance(target);

        // The arrival check comes before the FAR check, so reaching the point succeeds even if the
        // opponent is FAR at that moment.
        if (dst < dstThreshold) {
            return Status.SUCCEEDED;
        } else if (data.getDistance() == FAR) {
            return Status.FAILED;
        }

        ShipControl control = getObject().getControl();

        float vel = ship.getLinearVelocity().len();
        float bearing = ship.getBearingToTarget(target);

        // Near top boost speed only turn towards the opponent, otherwise keep boosting to the picked point
        if (vel > 0.85F * ship.getMaxBoostSpeed()) {
            control.setRotationTarget(data.getTarget().getPosition());
        } else {
            arrive.calculate(control);
            // Boost is held off only while data reports charging.
            control.setBoost(!data.isCharging());
        }

        return Status.RUNNING;
    }

    private void pickTarget() {
        // The point lies 4 to 6 from the predicted opponent position, along the opponent's angle
        // turned by 1.5 to 1.9 either way. For example, dst 5, angle 0 and a turn of +1.7 give
        // about (-0.64, 4.96) plus the prediction.
        float dst = MathUtils.random(4.0F, 6.0F);
        float angle = MathUtils.randomSign() * MathUtils.random(1.5F, 1.9F);

        target.getPosition()
                .set(dst, 0.0F)
                .setAngleRad(data.getTarget().getAngleRad())
                .rotateRad(angle)
                .add(data.getPrediction());
    }

    @Override
    public float doCalculateWeight() {
        // CLOSE gives 0. Under half energy gives 5. Above 70% of max linear speed gives 15,
        // otherwise 10. For example, full energy at 80% speed gives 15.
        if (data.getDistance() == CLOSE) {
            return 0.0F;
        }
        if (data.getSource().getEnergy().getAmountPercent() < 0.5F) {
            return 5.0F;
        }

        float speedRatio = data.getSource().getLinearVelocity().len() / data.getSource().getMaxLinearSpeed();
        if (speedRatio > 0.7F) {
            return 15.0F;
        }

        return 10.0F;
    }

}
