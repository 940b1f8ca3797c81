/*
 * Hit-and-run tactic that runs as three phases kept in the base class phase slot. APPROACH boosts
 * toward the opponent's predicted position, PASS_THROUGH flies straight ahead past it, and
 * DISENGAGE steers to a point away from the opponent until it is FAR. One steering object serves
 * both moving phases: its target switches from the prediction provider to disengageTarget when
 * PASS_THROUGH ends, and disengageTarget is recomputed on each DISENGAGE tick. Timers count down
 * by the tick time step. Running out of approach time while still FAR yields FAILED; reaching FAR
 * while disengaging yields SUCCEEDED.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic;

import com.badlogic.gdx.ai.btree.Task.Status;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;

import static com.badlogic.gdx.ai.btree.Task.Status.FAILED;
import static com.badlogic.gdx.ai.btree.Task.Status.RUNNING;
import static com.badlogic.gdx.math.MathUtils.random;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.CLOSE;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.FAR;

public class BoomAndZoomTactic extends Tactic {

    // Phases
    private static final int APPROACH = 0;
    private static final int PASS_THROUGH = 1;
    private static final int DISENGAGE = 2;

    private final FlowFieldSteering<PositionProvider> steering;
    private final PositionProvider predictionTarget;
    private final PlainPositionProvider disengageTarget = new PlainPositionProvider();

    private float approachTimer;
    private float passThroughTimer;
    private float disengageAngle;

    public BoomAndZoomTactic(OpponentData data, BotMind mind) {
        super(data, mind);

        // not actually using obstacle avoidance
        steering = new FlowFieldSteering<>(new ObstacleFlowField(null, true, 0));
        // The method reference reads data.getPrediction() on every query, so steering follows the
        // live prediction without having its target reset.
        predictionTarget = data::getPrediction;
    }

    @Override
    protected void onStart() {
        steering.setShip(getObject().getShip());
        // Restores the prediction target, which an earlier run may have left on disengageTarget.
        steering.setTarget(predictionTarget);
        steering.setDecelerationRadius(0);
        steering.setMaxPredictionTime(0.3f);

        // Approach budget of 6 to 10 seconds; disengage skew within ±0.8 rad.
        approachTimer = random(6f, 10f);
        disengageAngle = random(-0.8f, 0.8f);
    }

    @Override
    protected float getMaxDuration() {
        return random(15f, 25f);
    }

    @Override
    protected Status doExecute(float timeStep) {
        Ship ship = getObject().getShip();

        if (getCurrentPhase() == APPROACH) {
            approachTimer -= timeStep;

            // When the approach timer runs out, the tactic fails if the opponent is still FAR,
            // so an approach that never closed distance stops.
            if (approachTimer <= 0 && data.getDistance() == FAR) {
                return FAILED;
            }

            // full speed toward enemy
            steering.calculate(getObject().getControl());

            // boost when possible
            getObject().getControl().setBoost(!data.isCharging());

            // when close, initiate pass through
            if (data.getDistance() == CLOSE) {
                // Pass-through lasts 1 to 2 seconds unless the bearing check ends it first; the
                // new phase is acted on from the next tick.
                passThroughTimer = random(1f, 2f);
                setCurrentPhase(PASS_THROUGH);
            }
        }
        else if (getCurrentPhase() == PASS_THROUGH) {
            passThroughTimer -= timeStep;
            // keep current heading (fly through)
            // just boost
            getObject().getControl().setThrustDirection(1, 0);
            getObject().getControl().setBoost(!data.isCharging());

            // transition to disengage after passing or timeout
            float bearing = Math.abs(ship.getBearingToTarget(data.getTarget()));
            // A bearing beyond 1.5 rad (about 86 degrees) means the opponent is beside or behind;
            // retargeting steering here makes the first DISENGAGE tick steer away.
            if (bearing > 1.5f || passThroughTimer <= 0) {
                setCurrentPhase(DISENGAGE);
                steering.setTarget(disengageTarget);
            }
        }
        else { // DISENGAGE
            if (data.getDistance() == FAR) {
                return Status.SUCCEEDED;
            }

            // fly away and then success (return to regrouping)
            updateDisengageTarget(ship);
            steering.calculate(getObject().getControl());
            getObject().getControl().setBoost(!data.isCharging());
        }

        return RUNNING;
    }

    private void updateDisengageTarget(Ship ship) {
        // Point = ship + (ship - opponent) turned by disengageAngle and scaled to twice max boost
        // speed; e.g. ship at (0,0), opponent at (5,0), angle 0 and boost speed 10 give (-20, 0).
        disengageTarget.getPosition()
                .set(ship.getPosition())
                .sub(data.getTarget().getPosition())
                .rotateRad(disengageAngle)
                .setLength(ship.getMaxBoostSpeed() * 2)
                .add(ship.getPosition());
    }

    @Override
    public float calculateWeight() {
        FruitPersonality personality = getPersonality();
        float weight = 0;

        // better at distance
        if (data.getDistance() == FAR) {
            weight += 15f;
        }
        else if (data.getDistance() == CLOSE) {
            weight -= 10f;
        }

        // need energy
        if (data.getEnergyPercent() > 0.5f) {
            weight += 5f;
        }

        // good at high speed
        if (data.getSpeedRatio() > 0.7f) {
            weight += 5f;
        }

        // brave vs cautious
        weight += personality.getBravery() * 5f;
        weight += personality.getFighter() * 3f;

        // good vs multiple attackers
        if (data.getAttackerCount() > 1) {
            weight += 5f;
        }

        return weight;
    }
}
