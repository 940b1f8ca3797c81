/*
 * Steers the ship onto a point beside the opponent's predicted position, on one of its two sides.
 * Each tick doExecute first recomputes FlankPosition and then runs the steering. FlankPosition's
 * position vector is the target bound in start(), so it must be refreshed before calculate reads
 * it. The side offset is drawn once per run as a random distance minus the bot's aggressiveness.
 * The task fails whenever the opponent's position is neither FLANKING nor PURSUING.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.ai.PositionProvider;

import lombok.Getter;

import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.FAR;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FLANKING;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FOLLOWED;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PARALLEL;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PURSUING;

public class AttackFlank extends Maneuver {

    private final FlowFieldSteering<PositionProvider> pursue;

    private final FlankPosition targetPosition = new FlankPosition();

    /**
     * Side offset of the flank points. For example, a draw of 5.0 with aggressiveness 1.0 gives
     * 4.0.
     */
    private float optimalDst;

    public AttackFlank(OpponentData data) {
        super(data, FOLLOWED, FLANKING, PURSUING, PARALLEL);
        pursue = new FlowFieldSteering<>(new ObstacleFlowField(null, true, 0.0F));
    }

    @Override
    public void start() {
        super.start();

        optimalDst = MathUtils.random(4.5F, 6.5F) - getObject().getPersonality().getAggressiveness();

        pursue.setShip(getObject().getShip());
        pursue.setTarget(targetPosition);
        pursue.setDecelerationRadius(0.1F);
        pursue.setMaxPredictionTime(0.3F);
    }

    @Override
    float getMaxDuration() {
        return MathUtils.random(4.0F, 8.0F);
    }

    @Override
    public Status doExecute(float timeStep) {
        // FOLLOWED and PARALLEL make the maneuver selectable, but execution fails in them. Only
        // FLANKING and PURSUING keep it running.
        if (data.getPosition() != FLANKING && data.getPosition() != PURSUING) {
            return Status.FAILED;
        }

        // The target is refreshed before the steering call so calculate sees this tick's flank
        // point.
        targetPosition.calculate();

        pursue.calculate(getObject().getControl());

        return Status.RUNNING;
    }

    @Override
    public float doCalculateWeight() {
        if (data.getDistance() == FAR) {
            return 20.0F;
        }

        float bearing = data.getSource().getBearingToTarget(data.getTarget());
        // FAR gives 20. Otherwise a bearing magnitude above 1.1 gives 5, and 1.1 or below gives
        // 10.
        return Math.abs(bearing) > 1.1F ? 5.0F : 10.0F;
    }

    private class FlankPosition implements PositionProvider {

        @Getter
        private final Vector2 position = new Vector2();
        private final Vector2 left = new Vector2();
        private final Vector2 right = new Vector2();
        private final Vector2 offset = new Vector2();

        public void calculate() {
            // calculate(side) returns the shared position vector, so each result is copied into
            // left or right before the next call overwrites it.
            left.set(calculate(-1));
            right.set(calculate(1));

            // The point farther from the source wins. On equal distances the right point (side 1)
            // is chosen.
            if (data.getSource().getDistance(left) > data.getSource().getDistance(right)) {
                position.set(left);
            } else {
                position.set(right);
            }
        }

        // Writes the flank point on the given side into position and returns it
        private Vector2 calculate(int side) {
            TargetObject target = data.getTarget();

            // The offset is (0, side * optimalDst) rotated by the target's angle. For example,
            // side -1 with optimalDst 5 gives (0, -5) before rotation.
            offset.set(0, side * optimalDst)
                    .rotateRad(target.getAngleRad());

            // Adds 0.2 times the target's velocity as extra lead on the predicted position. For
            // example, a velocity of (10, 0) adds (2, 0).
            position.set(target.getLinearVelocity())
                    .scl(0.2F)
                    .add(offset)
                    .add(data.getPrediction());

            return position;
        }
    }
}
