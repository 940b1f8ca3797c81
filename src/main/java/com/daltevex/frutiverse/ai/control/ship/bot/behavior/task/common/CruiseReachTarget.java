/*
 * Drives the bot's ship to its target. If the target is at least cruiseDistance away and the
 * cruise engine can charge, the ship charges in place while turning toward a predicted intercept
 * point, then flies cruise through a widened flow field. Otherwise, or once cruise ends, it steers
 * normally. start() picks the phase and execute() advances it; each tick tests the tolerance
 * first, so any phase can succeed, and end() stops any charge or cruise.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.inventory.CruiseEngine;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.ai.PositionProvider;

public class CruiseReachTarget extends LeafTask<BotMind> {
    /**
     * Shared by both steering modes: cruise flight sets its radius multiplier to 5, and normal
     * steering and end() set it back to 1.
     */
    private final ObstacleFlowField flowField = ObstacleFlowField.createFreeFlight();
    private final FlowFieldSteering<PositionProvider> steering = new FlowFieldSteering<>(flowField);
    private final float distanceTolerance;
    private final float cruiseDistance;
    /**
     * Rewritten by updatePredictedPosition; cruise steering reads it through a lambda, so it sees
     * the latest value each tick.
     */
    private final Vector2 predictedPosition = new Vector2();

    private Phase phase;

    public CruiseReachTarget(float distanceTolerance) {
        // Defaults cruiseDistance to 100, the distance at or beyond which cruise is attempted.
        this(distanceTolerance, 100.0f);
    }

    public CruiseReachTarget(float distanceTolerance, float cruiseDistance) {
        this.distanceTolerance = distanceTolerance;
        this.cruiseDistance = cruiseDistance;
    }

    @Override
    public void start() {
        steering.setShip(getObject().getShip());
        steering.setTarget(getObject().getTarget());
        phase = selectInitialPhase();
    }

    @Override
    public Status execute() {
        // During CRUISE_FLY the steering target is the predicted point, so this distance and the
        // tolerance test measure to that point, not to the target itself.
        float distance = getObject().getShip().getDistance(steering.getTarget());

        if (distance < distanceTolerance) {
            return Status.SUCCEEDED;
        }

        switch (phase) {
            case CRUISE_CHARGE:
                return executeCruiseCharge(distance);
            case CRUISE_FLY:
                return executeCruiseFly(distance);
            case NORMAL:
                return executeNormal();
            default:
                return Status.FAILED;
        }
    }

    @Override
    public void end() {
        stopCruiseIfActive();
    }

    private Phase selectInitialPhase() {
        float distance = getObject().getShip().getDistance(steering.getTarget());

        if (distance >= cruiseDistance) {
            CruiseEngine engine = getObject().getShip().getCruiseEngine();
            if (engine.hasEnergyForCharge()) {
                return Phase.CRUISE_CHARGE;
            }
        }

        return Phase.NORMAL;
    }

    private Status executeCruiseCharge(float distance) {
        CruiseEngine engine = getObject().getShip().getCruiseEngine();

        // Charging is dropped when getAmountPercent() is below 0.5; the engine is stopped and the
        // same tick goes on with normal steering.
        if (getObject().getShip().getEnergy().getAmountPercent() < 0.5) {
            engine.stop();
            phase = Phase.NORMAL;
            return executeNormal();
        }

        boolean charged = engine.charge(getObject().getTimeStep());

        updatePredictedPosition(distance, engine.getMaxSpeed());

        ShipControl control = getObject().getControl();
        // Zero thrust while charging, so the ship only turns to face where the target is expected
        // to be.
        control.setThrustDirection(0, 0);
        control.setRotationTarget(predictedPosition);

        if (charged) {
            phase = Phase.CRUISE_FLY;
        }

        return Status.RUNNING;
    }

    private Status executeCruiseFly(float distance) {
        CruiseEngine engine = getObject().getShip().getCruiseEngine();
        boolean stopped = engine.fly(getObject().getTimeStep());

        // Cruise ends when the engine reports it stopped or the ship is within cruiseDistance; the
        // real target replaces the predicted point before normal steering takes over.
        if (stopped || distance < cruiseDistance) {
            engine.stop();
            steering.setTarget(getObject().getTarget());
            phase = Phase.NORMAL;
            return executeNormal();
        }

        updatePredictedPosition(distance, engine.getMaxSpeed());

        ShipControl control = getObject().getControl();
        flowField.setRadiusMult(5);
        steering.setTarget(() -> predictedPosition);
        steering.calculate(control);

        return Status.RUNNING;
    }

    private void updatePredictedPosition(float distance, float cruiseSpeed) {
        TargetObject target = getObject().getTarget();
        Vector2 targetPos = target.getPosition();
        Vector2 targetVel = target.getLinearVelocity();

        // Example: distance 300 and max speed 50 give 6; a target at (100, 0) moving at (2, 1) is
        // predicted at (112, 6).
        float travelTime = distance / cruiseSpeed;

        predictedPosition.set(targetVel).scl(travelTime).add(targetPos);
    }

    private Status executeNormal() {
        flowField.setRadiusMult(1);
        steering.calculate(getObject().getControl());
        return Status.RUNNING;
    }

    private void stopCruiseIfActive() {
        CruiseEngine engine = getObject().getShip().getCruiseEngine();
        // Runs on every exit, including success reached mid-cruise, so the engine is not left
        // charging or active.
        if (engine.isActive() || engine.isCharging()) {
            engine.stop();
        }
        flowField.setRadiusMult(1);
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    private enum Phase {
        CRUISE_CHARGE,
        CRUISE_FLY,
        NORMAL
    }
}
