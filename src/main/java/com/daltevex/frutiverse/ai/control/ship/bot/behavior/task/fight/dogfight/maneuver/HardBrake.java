/*
 * Brakes with boosted reverse thrust, then cuts thrust and turns the nose onto the opponent,
 * succeeding once aimed. The turning flag splits doExecute into these two phases. start() resets
 * it, and it switches once speed falls below a per-run random threshold or the opponent's position
 * becomes PURSUING. The weight rises from 8 to 15 when the source moves above 60% of its max
 * linear speed.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.solarsystem.object.Ship;

import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FOLLOWED;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PARALLEL;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PURSUING;

public class HardBrake extends Maneuver {

    private final Vector2 targetPos = new Vector2();

    private float brakeSpeedThreshold;
    private boolean turning;

    public HardBrake(OpponentData data) {
        super(data, FOLLOWED, PARALLEL);
    }

    @Override
    public void start() {
        super.start();

        turning = false;
        // The threshold is 20% to 35% of max linear speed. For example, max 10 with a draw of 0.3
        // switches phases below 3.
        brakeSpeedThreshold = MathUtils.random(0.2F, 0.35F) * data.getSource().getMaxLinearSpeed();
    }

    @Override
    float getMaxDuration() {
        return MathUtils.random(3.0F, 6.0F);
    }

    @Override
    public Status doExecute(float timeStep) {
        Ship ship = getObject().getShip();
        ShipControl control = getObject().getControl();

        float speed = ship.getLinearVelocity().len();

        // The braking phase never returns SUCCEEDED. Only the switch to turning or the time budget
        // ends it.
        if (!turning) {
            control.setThrustDirection(-1.0F, 0.0F);
            control.setBoost(!data.isCharging());

            if (speed < brakeSpeedThreshold
                    || data.getPosition() == PURSUING) {
                turning = true;
            }
        } else {
            targetPos.set(data.getPrediction());
            control.setRotationTarget(targetPos);

            // Thrust and boost are written to zero and false on every turning tick, replacing the
            // braking phase's reverse boost.
            control.setThrustDirection(0, 0);
            control.setBoost(false);

            // Success needs a bearing magnitude under 0.3 to the opponent's current position,
            // while the rotation target is its prediction.
            float bearing = Math.abs(ship.getBearingToTarget(data.getTarget()));
            if (bearing < 0.3F) {
                return Status.SUCCEEDED;
            }
        }

        return Status.RUNNING;
    }

    @Override
    float doCalculateWeight() {
        float sourceSpeed = data.getSource().getLinearVelocity().len();
        float maxSpeed = data.getSource().getMaxLinearSpeed();

        if (sourceSpeed > 0.6F * maxSpeed) {
            return 15.0F;
        } else {
            return 8.0F;
        }
    }

}
