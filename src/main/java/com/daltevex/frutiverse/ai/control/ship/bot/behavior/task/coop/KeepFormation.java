/*
 * Leaf task that holds a bot near the cooperation leader for a set span of time. On each tick it
 * fails when there is no cooperation, the leader is dead or the leader is farther than
 * abandonDistance. It succeeds once the summed time steps exceed duration, and otherwise steers
 * toward a point ahead of the leader only while outside formationDistance. start resets the timer
 * and binds the steering, so it must come before execute.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.Cooperation;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;

public class KeepFormation extends LeafTask<BotMind> {

    private final FlowFieldSteering<PositionProvider> steering =
        new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());

    private final PlainPositionProvider targetPosition = new PlainPositionProvider();

    private final float formationDistance;
    private final float abandonDistance;
    private final float duration;
    /**
     * Sum of getTimeStep() values since start, reset there so that each run gets the full
     * duration.
     */
    private float elapsed;

    public KeepFormation(float formationDistance, float abandonDistance, float duration) {
        this.formationDistance = formationDistance;
        this.abandonDistance = abandonDistance;
        this.duration = duration;
    }

    @Override
    public void start() {
        elapsed = 0;
        steering.setShip(getObject().getShip());
        steering.setTarget(targetPosition);
    }

    @Override
    public Status execute() {
        Cooperation coop = getObject().getCooperation();
        if (coop == null) {
            return Status.FAILED;
        }

        Ship partner = coop.getLeader();
        Ship ship = getObject().getShip();

        if (partner.isDead()) {
            return Status.FAILED;
        }

        float dst = ship.getDistance(partner);
        if (dst > abandonDistance) {
            return Status.FAILED;
        }

        // Time is counted only after the abandon checks, so a leader that drifts too far fails the
        // task even when the duration is already up. Because the test is strict, exactly duration
        // still runs.
        elapsed += getObject().getTimeStep();
        if (elapsed > duration) {
            return Status.SUCCEEDED;
        }

        // Inside formationDistance neither the steering nor the boost is updated on that tick.
        if (dst > formationDistance) {
            float timePrediction = MathUtils.clamp(dst / ship.getMaxLinearSpeed(), 0.2f, 1.5f);
            targetPosition.getPosition()
                .set(partner.getLinearVelocity())
                .scl(timePrediction)
                .add(partner.getPosition());

            steering.calculate(getObject().getControl());

            // With abandonDistance 100, boost is on past 50 units and off between
            // formationDistance and 50.
            boolean boost = dst > abandonDistance * 0.5f;
            getObject().getControl().setBoost(boost);
        }
        return Status.RUNNING;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
