/*
 * Maneuver that chases the opponent toward a point held behind it. Each tick doExecute returns
 * FAILED when the opponent is HEAD_ON or PARALLEL. Otherwise it recomputes the inner
 * PursuePosition, which reads optimalDst and offsetAngle randomized in start, and lets flow-field
 * steering write into the ship control; handleBoost then sets the boost flag. start must run
 * before doExecute because it binds the ship and the chase point to the steering.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.ai.btree.Task.Status;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.ai.PositionProvider;

import lombok.Getter;

import static com.badlogic.gdx.ai.btree.Task.Status.FAILED;
import static com.badlogic.gdx.ai.btree.Task.Status.RUNNING;
import static com.badlogic.gdx.math.MathUtils.random;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.CLOSE;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.FAR;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FLANKING;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.HEAD_ON;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PARALLEL;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PURSUING;

public class Pursuit extends Maneuver {

    /**
     * Inner class so it can read the outer data, optimalDst and offsetAngle; the steering reads
     * its position only after calculate has refreshed it.
     */
    private class PursuePosition implements PositionProvider {

        @Getter
        private final Vector2 position = new Vector2();

        private final Vector2 offset = new Vector2();

        public void calculate() {
            // calculate position behind the target
            TargetObject target = data.getTarget();
            // Offset of length optimalDst pointing opposite the target's heading, then swung by
            // offsetAngle; e.g. optimalDst 4, target angle 0 and offsetAngle 0 give (-4, 0).
            offset.set(-optimalDst, 0)
                    .rotateRad(target.getAngleRad())
                    .rotateRad(offsetAngle);
            // Final point = predicted target position + offset + 0.2 × target velocity; with
            // velocity (10, 0) and the offset above, the point sits at prediction + (-2, 0).
            position.set(target.getLinearVelocity())
                    .scl(0.2f)
                    .add(offset)
                    .add(data.getPrediction());
        }
    }

    private final FlowFieldSteering<PositionProvider> pursue;

    private final PursuePosition targetPosition = new PursuePosition();

    private float optimalDst;

    private float offsetAngle;

    public Pursuit(OpponentData data) {
        super(data, FLANKING, PURSUING, PARALLEL);
        // not actually using obstacle avoidance
        pursue = new FlowFieldSteering<>(new ObstacleFlowField(null, true, 0));
    }

    @Override
    public void start() {
        super.start();

        // Chase distance in [3.5, 5.5) and side skew in [-0.3, 0.3) radians, rerolled on each
        // start so repeated pursuits approach from different spots.
        optimalDst = MathUtils.random(3.5f, 5.5f);
        offsetAngle = MathUtils.random(-0.3f, 0.3f);

        pursue.setShip(getObject().getShip());
        pursue.setTarget(targetPosition);
        pursue.setDecelerationRadius(0.1f);
        pursue.setMaxPredictionTime(0.3f);
    }

    @Override
    float getMaxDuration() {
        return random(5f, 9f);
    }

    @Override
    public Status doExecute(float timeStep) {
        // These two relative positions end the maneuver before any control is written this tick.
        if (data.getPosition() == HEAD_ON || data.getPosition() == PARALLEL) {
            return FAILED;
        }

        ShipControl control = getObject().getControl();

        // pursue target from relative position
        targetPosition.calculate();
        // Must run after the chase point is refreshed, or steering would aim at last tick's point.
        pursue.calculate(control);

        handleBoost();

        return RUNNING;
    }

    private void handleBoost() {
        float sourceVel = data.getSource().getLinearVelocity().len();
        float targetVel = data.getTarget().getLinearVelocity().len();
        // The energy threshold drops as the fighter trait rises: fighter 1 needs more than 35%,
        // fighter 0 more than 45%.
        boolean energy = data.getSource().getEnergy().getAmountPercent() > 0.45f - 0.1f * getObject()
                .getPersonality()
                .getFighter();

        // Boost needs enough energy, no charging, and a speed below 90% of the target's; e.g. a
        // target at 10 requires own speed below 9.
        boolean boost = energy && !data.isCharging() && sourceVel < 0.9f * targetVel;

        // hold it only if not too close
        getObject().getControl().setBoost(boost && data.getDistance() != CLOSE);
    }

    @Override
    public float doCalculateWeight() {
        // FAR returns 20 at once; otherwise the base is 10, or 5 when the bearing exceeds 1.1 rad
        // either way, plus 5 above 70% of max speed, so the result is 5 to 15.
        if (data.getDistance() == FAR)
            return 20;

        // chasing when not pointing at target is not smart
        float bearing = data.getSource().getBearingToTarget(data.getTarget());
        float base = Math.abs(bearing) > 1.1f ? 5 : 10;

        // higher when already going fast
        float speedRatio = (data.getSource().getLinearVelocity().len() / data.getSource().getMaxLinearSpeed());
        if (speedRatio > 0.7f)
            base += 5;
        return base;
    }
}
