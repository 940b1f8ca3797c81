/*
 * Maneuver that escapes by flying to a chain of waypoints set at an angle to the ship's current
 * heading, switching sides most of the time. start randomizes the number of legs and the first
 * side and places the first waypoint. doExecute replaces the waypoint once the ship is within
 * dstThreshold of it and returns SUCCEEDED when the leg count runs out; otherwise it steers toward
 * the waypoint and may turn on boost. The single PlainPositionProvider is changed in place, so the
 * steering bound in start sees each new waypoint.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.ai.btree.Task.Status;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;

import static com.badlogic.gdx.ai.btree.Task.Status.RUNNING;
import static com.badlogic.gdx.ai.btree.Task.Status.SUCCEEDED;
import static com.badlogic.gdx.math.MathUtils.random;
import static com.badlogic.gdx.math.MathUtils.randomBoolean;
import static com.badlogic.gdx.math.MathUtils.randomSign;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.FAR;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FLANKING;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FOLLOWED;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.HEAD_ON;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PARALLEL;

public class ZigZagEscape extends Maneuver {

    private final FlowFieldSteering<PositionProvider> arrive;

    /**
     * One mutable waypoint shared with the steering; pickTargetPoint overwrites its position.
     */
    private final PlainPositionProvider target = new PlainPositionProvider(Vector2.Zero);

    private final float dstThreshold = 1;

    /**
     * Legs left; each pickTargetPoint call decrements it, including the one made in start.
     */
    private int runs;

    private int side;

    public ZigZagEscape(OpponentData data) {
        super(data, FOLLOWED, PARALLEL, FLANKING, HEAD_ON);
        // no collisions, we just fly fast, and ideally not worry about ramming target
        arrive = new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());
        arrive.setDecelerationRadius(0);
        arrive.setMaxPredictionTime(0.1f);
    }

    @Override
    public void start() {
        super.start();

        arrive.setShip(getObject().getShip());
        arrive.setTarget(target);

        // random(int, int) is inclusive, so this gives 2 to 4; the pickTargetPoint below uses one,
        // leaving 1 to 3.
        runs = random(2, 4);
        side = randomSign();
        pickTargetPoint();
    }

    @Override
    float getMaxDuration() {
        return random(15f, 20f);
    }

    @Override
    public Status doExecute(float timeStep) {
        Ship ship = getObject().getShip();

        // check if we should choose new destination
        float dst = ship.getDistance(target);
        // On arrival a new point is picked and runs drops; if that brings runs to 0, the check
        // below ends the maneuver on the same tick.
        if (dst < dstThreshold)
            pickTargetPoint();

        // no more runs to do
        if (runs <= 0)
            return SUCCEEDED;

        if (data.getPosition() != FOLLOWED) {
        }
        // rotate towards what we are arriving to
        arrive.calculate(getObject().getControl());

        handleBoost();
        return RUNNING;
    }

    private void handleBoost() {
        Ship ship = getObject().getShip();
        FruitPersonality personality = getObject().getPersonality();
        // with decent energy, we just fly at full throttle
        boolean energy = ship.getEnergy().getAmountPercent() > -0.030000001f * personality.getBravery();
        if (energy && !data.isCharging()) {
            float vel = ship.getLinearVelocity().len();
            // Boost only below a share of max boost speed that grows with paranoia: 0.9 at
            // paranoia 0, 0.96 at paranoia 1.
            if (vel < (0.9f + 0.06f * personality.getParanoia()) * ship.getMaxBoostSpeed())
                getObject().getControl().setBoost(true);
        }
    }

    private void pickTargetPoint() {
        Ship ship = getObject().getShip();

        // Leg length is 9 to 11 units, since dstThreshold 1 is added to random [8, 10).
        float dst = random(8f, 10f) + dstThreshold; // avoid near distance to optimum

        float angle = random(0.7f, 0.9f);
        // Waypoint = ship position + a vector of length dst along the ship's heading, turned by
        // side × angle; with heading 0, side 1, angle 0.8 and dst 10 it lies about (6.97, 7.17)
        // from the ship.
        target.getPosition()
                .set(dst, 0)
                .setAngleRad(ship.getAngleRad())
                .rotateRad(side * angle)
                .add(ship.getPosition());

        // 70% chance to flip side for the next leg, 30% to repeat the same side.
        side *= randomBoolean(0.7f) ? -1 : 1;
        runs--;
    }

    @Override
    public float doCalculateWeight() {
        // 5 at FAR, 10 in every other band.
        if (data.getDistance() == FAR)
            return 5;
        return 10;
    }
}
