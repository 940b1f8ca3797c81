/*
 * Turns a ship's control inputs into the linear and angular acceleration applied each step. When
 * the cruise engine is active, only cruise steering is used. Otherwise thrust is used, plus boost
 * that drains energy. Rotation then comes from either an explicit turning direction or a target
 * angle. Every sub-behaviour writes into one shared scratch acceleration, so each result must be
 * read right after its call.
 */
package com.daltevex.frutiverse.ai.control.ship.common.steering;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.ReachOrientation;
import com.badlogic.gdx.ai.steer.limiters.AngularLimiter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.steering.BoostSteering;
import com.daltevex.frutiverse.ai.control.steering.CruiseSteering;
import com.daltevex.frutiverse.ai.control.steering.Rotate;
import com.daltevex.frutiverse.ai.control.steering.ThrustSteering;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.Location;

public class ShipSteering extends SteeringBehavior<Vector2> {

    private final Ship ship;
    /**
     * Scratch output shared by all sub-behaviours; each call overwrites the previous result.
     */
    private final SteeringAcceleration<Vector2> internal = new SteeringAcceleration<>(new Vector2());
    private final ThrustSteering thrust;
    private final BoostSteering boost;
    private final CruiseSteering cruise;
    private final Location targetRotation = new Location();
    private final ReachOrientation<Vector2> rotate;
    private final Rotate directionRotate;

    public ShipSteering(Ship ship) {
        super(ship.getSteerable());
        this.ship = ship;
        thrust = new ThrustSteering(ship);
        boost = new BoostSteering(ship.getSteerable(), ship.getBoostLimiter());
        cruise = new CruiseSteering(ship);
        // Eases the heading toward targetRotation, counting it reached within 0.002 rad and
        // slowing down inside 0.7 rad of the goal.
        rotate = new ReachOrientation<>(ship.getSteerable(), targetRotation)
                .setAlignTolerance(0.002f)
                .setDecelerationRadius(0.7f);
        directionRotate = new Rotate(ship.getSteerable());
    }

    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> out) {
        // Cleared first because the pieces below are summed into out.
        out.setZero();

        if (ship.getCruiseEngine().isActive()) {
            out.linear.add(cruise.calculateSteering(internal).linear);
        } else {
            out.linear.add(thrust.calculateSteering(internal).linear);
            // Boost needs at least one unit of stored energy; cruise and boost never combine
            // because boost sits in the else branch.
            if (ship.getControl().hasBoost() && ship.getEnergy().hasEnergy(1)) {
                out.linear.add(boost.calculateSteering(internal).linear);
                float boostConsumption = ship.getBoostConsumption() * GdxAI.getTimepiece().getDeltaTime();
                // Consumption scales with how much of the boost limit was used, read from internal
                // before it is overwritten. E.g. rate 10, delta 0.1 s and half the max
                // acceleration gives 10 × 0.1 × 0.5 = 0.5 energy.
                boostConsumption *= internal.linear.len() / ship.getBoostLimiter().getMaxLinearAcceleration();
                ship.getEnergy().consume(boostConsumption);
            }
        }

        // an explicit rotation direction takes precedence over a target rotation
        Float rotationDir = ship.getControl().getRotationDirection();
        if (rotationDir != null) {
            directionRotate.setDirection(rotationDir);
            out.angular += directionRotate.calculateSteering(internal).angular;
        } else if (ship.getControl().getTargetRotation() != null) {
            targetRotation.setOrientation(ship.getControl().getTargetRotation());
            out.angular += rotate.calculateSteering(internal).angular;
        }

        return out;
    }

    /**
     * Caps turning by forward thrust. With no forward thrust the speed cap is half the ship's max
     * and the acceleration cap a quarter. Full forward thrust (x = 1) doubles these to the full
     * max speed and three quarters of the max acceleration. Reverse thrust counts as zero.
     */
    private class RotationLimiter extends AngularLimiter {

        public RotationLimiter() {
            super(0, 0);
        }

        @Override
        public float getMaxAngularSpeed() {
            float base = 0.5f * ship.getMaxAngularSpeed();
            float mult = 1 + MathUtils.clamp(ship.getControl().getThrustDirection().x, 0, 1);
            return base * mult;
        }

        @Override
        public float getMaxAngularAcceleration() {
            float base = 0.25f * ship.getMaxAngularAcceleration();
            float mult = 1 + 2 * MathUtils.clamp(ship.getControl().getThrustDirection().x, 0, 1);
            return base * mult;
        }
    }
}
