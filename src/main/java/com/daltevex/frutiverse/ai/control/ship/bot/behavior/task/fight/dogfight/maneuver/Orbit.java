/*
 * Maneuver that circles the opponent: each tick the ship keeps its nose on the opponent's
 * predicted position while thrusting sideways in a direction fixed at start, and forward or
 * backward depending on the distance band. The base class receives the relative positions
 * PURSUING, FLANKING and HEAD_ON. start picks the random sideways sign. doExecute writes thrust
 * and rotation straight into the ship control and returns RUNNING. doCalculateWeight favours the
 * maneuver most when the opponent is close.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.ai.btree.Task.Status;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.gamecore.ai.PositionProvider;

import static com.badlogic.gdx.ai.btree.Task.Status.RUNNING;
import static com.badlogic.gdx.math.MathUtils.random;
import static com.badlogic.gdx.math.MathUtils.randomSign;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.CLOSE;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.FAR;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FLANKING;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.HEAD_ON;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PURSUING;

public class Orbit extends Maneuver {

    private final FlowFieldSteering<PositionProvider> steering;

    private final Vector2 targetPos = new Vector2();

    private float prediction;

    /**
     * Sideways thrust sign, -1 or 1, chosen once per start so the ship circles the same way for
     * the whole run.
     */
    private int dir;

    public Orbit(OpponentData data) {
        super(data, PURSUING, FLANKING, HEAD_ON);

        // not actually using obstacle avoidance
        steering = new FlowFieldSteering<>(new ObstacleFlowField(null, true, 0));
    }

    @Override
    public void start() {
        super.start();

        steering.setShip(getObject().getShip());
        prediction = random(0.15f, 0.25f);
        dir = randomSign();
    }

    @Override
    float getMaxDuration() {
        // Returns a new random value in [4, 8) on every call, so the limit differs between runs.
        return random(4f, 8f);
    }

    @Override
    public Status doExecute(float timeStep) {
        targetPos.set(data.getPrediction());

        // back off when close, close in when far, strafe sideways
        int x = 0;
        // Any distance band other than CLOSE or FAR leaves x at 0, so the ship only strafes and
        // holds its range; dir supplies the sideways component.
        if (data.getDistance() == CLOSE)
            x = -1;
        else if (data.getDistance() == FAR)
            x = 1;

        ShipControl control = getObject().getControl();
        control.setThrustDirection(x, dir);
        control.setRotationTarget(targetPos);

        return RUNNING;
    }

    @Override
    float doCalculateWeight() {
        // Weight is 12 at CLOSE, zero at FAR and 5 in any other band.
        if (data.getDistance() == CLOSE)
            return 12f;
        if (data.getDistance() == FAR)
            return 0;
        return 5f;
    }
}
