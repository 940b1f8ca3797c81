/*
 * Leaf task that keeps the ship near the mind's patrol target for a random 60 to 120 of the time
 * step, steering through a free-flight flow field toward a point ahead of the target. Each execute
 * checks in order that the target exists, is alive and is within 100, then counts down the
 * duration, then scans for hostiles. A missing, dead or distant target returns FAILED, while a
 * timeout or a detected hostile returns SUCCEEDED. Within 10 of the target no steering is issued
 * and the control is left as it was.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;

public class ExecuteEscort extends LeafTask<BotMind> {
    /**
     * Inside this distance the ship stops steering; beyond ABANDON_DISTANCE the escort fails.
     */
    private static final float FORMATION_DISTANCE = 10f;
    private static final float ABANDON_DISTANCE = 100f;

    private final HostileDetector hostileDetector = new HostileDetector();
    private final FlowFieldSteering<PositionProvider> steering = new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());
    /**
     * Reused aim point for the steering, rewritten on each execute while the ship is outside
     * formation distance.
     */
    private final PlainPositionProvider targetPosition = new PlainPositionProvider();

    private float duration;

    @Override
    public void start() {
        // Steering is bound to the mind's current ship and to the shared aim point on every start.
        steering.setShip(getObject().getShip());
        steering.setTarget(targetPosition);
        duration = MathUtils.random(60f, 120f);
    }

    @Override
    public Status execute() {
        TargetObject escortTarget = getObject().getPatrolTarget();
        Ship ship = getObject().getShip();

        if (escortTarget == null || escortTarget.isDead()) {
            return Status.FAILED;
        }

        float dst = ship.getDistance(escortTarget);
        if (dst > ABANDON_DISTANCE) {
            return Status.FAILED;
        }

        duration -= getObject().getTimeStep();
        if (duration <= 0) {
            return Status.SUCCEEDED;
        }

        // A successful detection also stores the hostile as the mind's detected threat.
        if (hostileDetector.detect(getObject())) {
            return Status.SUCCEEDED;
        }

        // Lead time is distance divided by max speed, clamped to 0.2..1.5. At dst 40 and speed 20
        // that gives 2, clamped to 1.5, so the aim point is the target position plus 1.5 times its
        // velocity.
        if (dst > FORMATION_DISTANCE) {
            // Aim at where the escorted object will be shortly
            float timePrediction = MathUtils.clamp(dst / ship.getMaxLinearSpeed(), 0.2f, 1.5f);
            targetPosition.getPosition()
                    .set(escortTarget.getLinearVelocity())
                    .scl(timePrediction)
                    .add(escortTarget.getPosition());

            steering.calculate(getObject().getControl());
            // Boost is on only beyond 50 and is switched off on each step between 10 and 50.
            boolean boost = dst > 50f;
            getObject().getControl().setBoost(boost);
        }

        return Status.RUNNING;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
