/*
 * Boosts past the opponent along a line offset to one side, finishing after coming within 2 of it
 * and then opening beyond 2 again. RunThroughPosition places the aim point passDistance along the
 * opponent's angle and 1.5 to the chosen side. doExecute recomputes that point each tick before
 * the steering reads it. start() resets passDistance, side and passedTarget, so each run draws a
 * fresh pass. The run fails when energy falls below a floor scaled by bravery.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PositionProvider;

import lombok.Getter;

import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.CLOSE;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.FAR;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FLANKING;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.HEAD_ON;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PARALLEL;

public class BoostToward extends Maneuver {

    private final FlowFieldSteering<PositionProvider> boost;

    private final RunThroughPosition targetPosition = new RunThroughPosition();

    private float passDistance;
    private int side;
    /**
     * Latches true on the first tick closer than 2. Success needs the latch plus a distance above
     * 2 on a later tick.
     */
    private boolean passedTarget;

    public BoostToward(OpponentData data) {
        super(data, FLANKING, HEAD_ON, PARALLEL);

        boost = new FlowFieldSteering<>(new ObstacleFlowField(null, true, 0.0F));
    }

    @Override
    public void start() {
        super.start();

        passDistance = MathUtils.random(4.0F, 7.0F);
        side = MathUtils.randomSign();
        passedTarget = false;

        boost.setShip(getObject().getShip());
        boost.setTarget(targetPosition);
        boost.setDecelerationRadius(0.0F);
        boost.setMaxPredictionTime(0.3F);
    }

    @Override
    float getMaxDuration() {
        return MathUtils.random(4.0F, 7.0F);
    }

    @Override
    public Status doExecute(float timeStep) {
        targetPosition.calculate();

        Ship ship = getObject().getShip();

        // The energy floor grows with bravery. For example, bravery 2 gives 0.1 + 0.1 = 0.2, so
        // the run fails below 20% energy.
        double minBoost = 0.1 + 0.05 * getObject().getPersonality().getBravery();
        if (ship.getEnergy().getAmountPercent() < minBoost) {
            return Status.FAILED;
        }

        float dstToTarget = ship.getDistance(data.getTarget());
        // At exactly 2.0 neither branch fires, so the latch waits for a strictly smaller distance.
        if (passedTarget && dstToTarget > 2.0F) {
            return Status.SUCCEEDED;
        } else if (dstToTarget < 2.0F) {
            passedTarget = true;
        }

        boost.calculate(getObject().getControl());
        // Boost stays on every tick except while data reports charging.
        getObject().getControl().setBoost(!data.isCharging());

        return Status.RUNNING;
    }

    @Override
    public float doCalculateWeight() {
        // The checks run in order, so high speed (18) wins over FAR (20). For example, FAR with
        // full energy gives 18 at 80% speed and 20 at 50%.
        if (data.getDistance() == CLOSE) {
            return 0.0F;
        }

        if (data.getSource().getEnergy().getAmountPercent() < 0.5F) {
            return 5.0F;
        }

        float speedRatio = data.getSource().getLinearVelocity().len() / data.getSource().getMaxLinearSpeed();
        if (speedRatio > 0.7F) {
            return 18.0F;
        }

        if (data.getDistance() == FAR) {
            return 20.0F;
        }

        return 10.0F;
    }

    private class RunThroughPosition implements PositionProvider {

        @Getter
        private final Vector2 position = new Vector2();
        private final Vector2 offset = new Vector2();

        public void calculate() {
            // For example, passDistance 5, side -1 and a target angle of 0 give an offset of (5,
            // -1.5). It is applied to the opponent's current position, not its prediction.
            offset.set(passDistance, side * 1.5F)
                    .rotateRad(data.getTarget().getAngleRad());

            position.set(data.getTarget().getPosition())
                    .add(offset);
        }
    }

}
