/*
 * Circles a center by visiting waypoints on a circle with a random radius of 50 to 80, stepping
 * WAYPOINT_ARC radians in a random direction each time the inherited ReachTarget steering arrives.
 * The center is the mind's patrol target, or the ship itself when none is set; in that case the
 * center moves with the ship, so each waypoint is placed around wherever the ship is when it is
 * advanced. The task succeeds when its personality-scaled duration runs out or a hostile is
 * detected. Otherwise it passes on ReachTarget's status, except that arrival becomes RUNNING once
 * a new waypoint is set.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.ReachTarget;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;

public class ExecutePatrol extends ReachTarget {
    // Angle step between consecutive waypoints on the patrol circle
    private static final float WAYPOINT_ARC = 0.62831855f;

    private final HostileDetector hostileDetector = new HostileDetector();
    private final PlainPositionProvider target = new PlainPositionProvider();
    private final Vector2 displacement = new Vector2();

    /**
     * Read again on every advance, so a moving center moves the later waypoints with it.
     */
    private PositionProvider circleCenter;
    private float duration;
    private float waypointAngle;
    private float direction;
    private float circleRadius;

    public ExecutePatrol() {
        super(25f);
    }

    @Override
    public void start() {
        super.start();
        steering.setTarget(target);
        // Curiosity scales the duration: curiosity 0.5 gives a factor of 2, so the 60..120 range
        // becomes 120..240.
        duration = MathUtils.random(60f, 120f) * (getObject().getPersonality().getCuriosity() + 1.5f);
        circleRadius = MathUtils.random(50f, 80f);

        TargetObject patrolTarget = getObject().getPatrolTarget();
        if (patrolTarget != null) {
            circleCenter = patrolTarget;
        } else {
            circleCenter = getObject().getShip();
        }

        Vector2 shipPos = getObject().getShip().getPosition();
        Vector2 centerPos = circleCenter.getPosition();
        // The starting angle is the ship's bearing from the center, so the first waypoint lies one
        // arc step along from the ship's current bearing.
        waypointAngle = MathUtils.atan2(shipPos.y - centerPos.y, shipPos.x - centerPos.x);
        direction = MathUtils.randomBoolean() ? 1f : -1f;

        advanceWaypoint();
    }

    @Override
    public Status execute() {
        float timeStep = getObject().getTimeStep();
        duration -= timeStep;
        if (duration <= 0) {
            return Status.SUCCEEDED;
        }

        if (hostileDetector.detect(getObject())) {
            return Status.SUCCEEDED;
        }

        // Arrival from ReachTarget is used up here to set the next waypoint, so only the duration
        // or a hostile ends the patrol with SUCCEEDED; a FAILED from ReachTarget still passes
        // through.
        Status status = super.execute();
        if (status == Status.SUCCEEDED) {
            advanceWaypoint();
            return Status.RUNNING;
        }
        return status;
    }

    /**
     * Advances the angle, then places the target at center plus radius times (cos, sin). For
     * example, radius 60 at angle 0 puts it 60 along +x from the center.
     */
    private void advanceWaypoint() {
        waypointAngle += WAYPOINT_ARC * direction;
        displacement.set(MathUtils.cos(waypointAngle), MathUtils.sin(waypointAngle))
                .scl(circleRadius);
        target.getPosition().set(circleCenter.getPosition()).add(displacement);
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
