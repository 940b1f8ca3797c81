/*
 * Close-range tactic with two phases: CLOSE_IN lets flow-field steering chase the opponent's
 * predicted position, and CIRCLE strafes sideways while pointing the nose at that prediction and
 * adjusting range. onStart binds the steering and picks the starting phase from distance.
 * doExecute moves between phases based on distance, bearing and nearness to a gravity source, and
 * returns RUNNING on every path.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic;

import com.badlogic.gdx.ai.btree.Task.Status;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.gamecore.ai.PositionProvider;

import static com.badlogic.gdx.ai.btree.Task.Status.RUNNING;
import static com.badlogic.gdx.math.MathUtils.random;
import static com.badlogic.gdx.math.MathUtils.randomSign;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.CLOSE;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.FAR;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.OPTIMAL;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.HEAD_ON;
import static java.lang.Math.abs;

public class BrawlTactic extends Tactic {

    // Phases
    private static final int CLOSE_IN = 0;
    private static final int CIRCLE = 1;

    private final FlowFieldSteering<PositionProvider> steering;
    private final PositionProvider prediction;
    private final Vector2 targetPos = new Vector2();

    /**
     * Sideways thrust sign, flipped during CIRCLE whenever dirChangeTimer runs out.
     */
    private int dir;
    private float dirChangeTimer;

    public BrawlTactic(OpponentData data, BotMind mind) {
        super(data, mind);

        // not actually using obstacle avoidance
        steering = new FlowFieldSteering<>(new ObstacleFlowField(null, true, 0));
        prediction = data::getPrediction;
    }

    @Override
    protected void onStart() {
        steering.setShip(getObject().getShip());
        steering.setTarget(prediction);
        steering.setDecelerationRadius(0);
        steering.setMaxPredictionTime(0.3f);

        dir = randomSign();
        // The first flip comes after 3 to 5 seconds of circling.
        dirChangeTimer = random(3f, 5f);

        // start phase depends on current situation
        if (data.getDistance() == FAR) {
            setCurrentPhase(CLOSE_IN);
        }
        else {
            setCurrentPhase(CIRCLE);
        }
    }

    @Override
    protected float getMaxDuration() {
        return random(15f, 25f);
    }

    @Override
    protected Status doExecute(float timeStep) {
        if (getCurrentPhase() == CLOSE_IN) {
            // fly toward enemy
            steering.calculate(getObject().getControl());

            float bearing = abs(data.getSource().getBearingToTarget(data.getTarget()));
            // transition to circle when close and pointing at enemy
            if (data.getDistance() != FAR && bearing < 1f) {
                setCurrentPhase(CIRCLE);
            }
        }
        else { // CIRCLE
            float bearing = abs(data.getSource().getBearingToTarget(data.getTarget()));
            // if too far, near gravity or not facing the enemy, close in again
            if (data.getDistance() == FAR || isNearGravitySource() || bearing > 1.5f) {
                // No control is written on this tick; CLOSE_IN steering takes over on the next
                // one.
                setCurrentPhase(CLOSE_IN);
                return RUNNING;
            }

            // strafe perpendicular with periodic direction changes
            dirChangeTimer -= timeStep;
            // The timer only runs down while circling, so time spent in CLOSE_IN does not count
            // toward the next flip.
            if (dirChangeTimer <= 0) {
                dir *= -1;
                dirChangeTimer = random(3f, 5f);
            }

            targetPos.set(data.getPrediction());

            // maintain optimal distance
            int x = 0;
            // Forward component: 1 when not CLOSE, so OPTIMAL still pushes inward; at CLOSE it is
            // 0 unless HEAD_ON, where it is -1.
            if (data.getDistance() == CLOSE) {
                // if head-on backpedal to disengage
                if (data.getPosition() == HEAD_ON)
                    x = -1;
            }
            else {
                x = 1;
            }

            ShipControl control = getObject().getControl();
            control.setThrustDirection(x, dir);
            control.setRotationTarget(targetPos);
        }

        return RUNNING;
    }

    @Override
    public float calculateWeight() {
        FruitPersonality personality = getPersonality();
        float weight = 0;

        // good when close or optimal distance
        if (data.getDistance() == CLOSE) {
            weight += 20f;
        }
        else if (data.getDistance() == OPTIMAL) {
            weight += 10f;
        }

        // need decent HP
        if (data.getHpPercent() > 0.5f) {
            weight += 10f;
        }

        // aggressive and skilled
        weight += personality.getAggressiveness() * 5f;
        weight += personality.getFighter() * 3f;

        // bad vs multiple attackers
        if (data.getAttackerCount() > 1) {
            weight -= 10f;
        }

        return weight;
    }
}
