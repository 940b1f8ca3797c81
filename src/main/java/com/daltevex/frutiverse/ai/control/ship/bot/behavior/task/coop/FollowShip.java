/*
 * Leaf task that steers the bot toward a point ahead of the cooperation leader until it is within
 * formationDistance of the subject, or of the leader when there is no live subject. On each tick
 * it fails if the leader is dead or farther than abandonDistance. Otherwise it aims flow-field
 * steering at the predicted point, writes the result into the mind's control and sets boost. start
 * must run first, because it binds the steering to the ship and the target and creates the energy
 * controller.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.EnergyChargeController;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.Cooperation;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;

public class FollowShip extends LeafTask<BotMind> {

    private final FlowFieldSteering<PositionProvider> steering =
        new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());

    /**
     * Reused on every tick, because execute overwrites its position in place.
     */
    private final PlainPositionProvider targetPosition = new PlainPositionProvider();

    private final float formationDistance;
    private final float abandonDistance;
    private EnergyChargeController energy;

    public FollowShip(float formationDistance, float abandonDistance) {
        this.formationDistance = formationDistance;
        this.abandonDistance = abandonDistance;
    }

    @Override
    public void start() {
        energy = new EnergyChargeController(getObject());
        steering.setShip(getObject().getShip());
        steering.setTarget(targetPosition);
    }

    @Override
    public Status execute() {
        Cooperation coop = getObject().getCooperation();
        Ship leader = coop.getLeader();
        Ship ship = getObject().getShip();

        if (leader.isDead()) {
            return Status.FAILED;
        }

        float dstToLeader = ship.getDistance(leader);
        if (dstToLeader > abandonDistance) {
            return Status.FAILED;
        }

        // With a live subject, success is measured against the subject instead, so the bot may
        // stop well away from the leader as long as it stays within abandonDistance.
        TargetObject subject = coop.getSubject();
        if (subject == null || subject.isDead()) {
            if (dstToLeader < formationDistance) {
                return Status.SUCCEEDED;
            }
        } else {
            if (ship.getDistance(subject) < formationDistance) {
                return Status.SUCCEEDED;
            }
        }

        // Look-ahead time is distance over top speed, clamped to between 0.2 and 1.5. At 60 units
        // and speed 20 it is 3, clamped to 1.5; at 2 units it is 0.1, raised to 0.2.
        float timePrediction = MathUtils.clamp(dstToLeader / ship.getMaxLinearSpeed(), 0.2f, 1.5f);
        // The order set velocity, scale, then add position gives position plus velocity times
        // time.
        targetPosition.getPosition()
            .set(leader.getLinearVelocity())
            .scl(timePrediction)
            .add(leader.getPosition());

        steering.calculate(getObject().getControl());

        // With abandonDistance 120, boost turns on past 48 units, but only while energy.check()
        // returns false.
        boolean boost = !energy.check() && dstToLeader > abandonDistance * 0.4f;
        getObject().getControl().setBoost(boost);
        return Status.RUNNING;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
