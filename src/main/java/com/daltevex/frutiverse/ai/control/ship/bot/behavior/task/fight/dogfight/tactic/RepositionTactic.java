/*
 * Sends the bot's ship to a random point beside the opponent during a dogfight. onStart binds the
 * flow-field steering to the ship and the waypoint and then writes the waypoint in place. Each
 * doExecute tick steers toward it and boosts when energy allows, succeeding once the ship is
 * close, while the Tactic base fails the run when its random time budget runs out.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;

public class RepositionTactic extends Tactic {
    private final FlowFieldSteering<PositionProvider> steering;
    private final PlainPositionProvider waypoint = new PlainPositionProvider(Vector2.Zero);
    private final Vector2 tempVec = new Vector2();
    /**
     * Arrival distance checked at the start of every doExecute tick.
     */
    private final float dstThreshold = 1.5f;

    public RepositionTactic(OpponentData data, BotMind mind) {
        super(data, mind);
        steering = new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());
        steering.setDecelerationRadius(0f);
        steering.setMaxPredictionTime(0.2f);
    }

    @Override
    protected void onStart() {
        steering.setShip(getObject().getShip());
        steering.setTarget(waypoint);
        pickRepositionTarget();
    }

    @Override
    protected float getMaxDuration() {
        return MathUtils.random(4f, 8f);
    }

    @Override
    protected Status doExecute(float timeStep) {
        Ship ship = getObject().getShip();
        if (ship.getDistance(waypoint) < dstThreshold) {
            return Status.SUCCEEDED;
        }
        steering.calculate(getObject().getControl());
        // Boost only above 30% energy and only while the opponent data reports no charging.
        boolean hasEnergy = ship.getEnergy().getAmountPercent() > 0.3f;
        if (hasEnergy && !data.isCharging()) {
            getObject().getControl().setBoost(true);
        }
        return Status.RUNNING;
    }

    private void pickRepositionTarget() {
        Ship ship = getObject().getShip();
        // Bearing of the ship as seen from the opponent; tempVec is overwritten below, so it must
        // be read first.
        float currentAngle = tempVec.set(ship.getPosition()).sub(data.getTarget().getPosition()).angleRad();
        // The magnitude is between 1 rad and pi with a random sign, so the new bearing is at least
        // about 57 degrees from the current one.
        float offset = MathUtils.random(1f, MathUtils.PI) * MathUtils.randomSign();
        float newAngle = currentAngle + offset;

        float dst = MathUtils.random(4f, 8f);

        // Predicted opponent position half a time unit ahead; e.g. opponent at (0,0) moving (2,0),
        // bearing 0, offset +pi/2 and dst 6 give waypoint (1,6).
        tempVec.set(data.getTarget().getLinearVelocity()).scl(0.5f).add(data.getTarget().getPosition());

        waypoint.getPosition().set(dst, 0).setAngleRad(newAngle).add(tempVec);
    }

    @Override
    public float calculateWeight() {
        FruitPersonality personality = getPersonality();
        // Base 8 becomes 18 at OPTIMAL range, 13 at FAR and -2 otherwise, then twice the fighter
        // trait is added; fighter 0.5 at OPTIMAL gives 19.
        float weight = 8f;
        if (data.getDistance() == OpponentData.Distance.OPTIMAL) {
            weight += 10f;
        } else if (data.getDistance() == OpponentData.Distance.FAR) {
            weight += 5f;
        } else {
            weight -= 10f;
        }
        weight += 2f * personality.getFighter();
        return weight;
    }
}
