/*
 * Shuttles the ship between the mind's two patrol targets, aiming each leg at a point jittered by
 * up to 15 on each axis around the current end. The inherited ReachTarget steering does the
 * flying, while this class switches ends whenever the ship comes within 50 of the current point.
 * It succeeds after 4 or 6 legs, when a random 150 to 200 duration runs out, or when a hostile is
 * detected.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.ReachTarget;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.ai.PlainPositionProvider;

public class ExecuteRouteWatch extends ReachTarget {
    /**
     * Distance at which the current end counts as reached and the ship turns toward the other end.
     */
    private static final float SWITCH_DISTANCE = 50f;
    private static final float WANDER_OFFSET = 15f;

    private final HostileDetector hostileDetector = new HostileDetector();
    private final PlainPositionProvider target = new PlainPositionProvider();

    private float duration;
    private int tripsRemaining;
    private boolean headingToSecond;

    public ExecuteRouteWatch() {
        super(5f);
    }

    @Override
    public void start() {
        super.start();
        steering.setTarget(target);
        duration = MathUtils.random(150f, 200f);
        // The trip count is always even (4 or 6); starting toward the second target, the final
        // leg, barring a timeout, ends at the first patrol target.
        tripsRemaining = MathUtils.random(2, 3) * 2;
        headingToSecond = true;
        updateTargetPosition();
    }

    @Override
    public Status execute() {
        float timeStep = getObject().getTimeStep();
        duration -= timeStep;

        if (duration <= 0 || tripsRemaining <= 0) {
            return Status.SUCCEEDED;
        }

        if (hostileDetector.detect(getObject())) {
            return Status.SUCCEEDED;
        }

        Ship ship = getObject().getShip();
        float dstToTarget = ship.getPosition().dst(target.getPosition());

        // The new end is set before super.execute, so the steering heads for it on this same step.
        if (dstToTarget < SWITCH_DISTANCE) {
            headingToSecond = !headingToSecond;
            tripsRemaining--;
            updateTargetPosition();
        }

        return super.execute();
    }

    private void updateTargetPosition() {
        TargetObject currentTarget;
        if (headingToSecond) {
            currentTarget = getObject().getPatrolSecondTarget();
        } else {
            currentTarget = getObject().getPatrolTarget();
        }
        // A missing or dead end keeps the previous point; because the ship is already within 50 of
        // it, the next step switches again and uses up another trip.
        if (currentTarget != null && !currentTarget.isDead()) {
            Vector2 pos = currentTarget.getPosition();
            target.getPosition().set(
                    pos.x + MathUtils.random(-WANDER_OFFSET, WANDER_OFFSET),
                    pos.y + MathUtils.random(-WANDER_OFFSET, WANDER_OFFSET)
            );
        }
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
