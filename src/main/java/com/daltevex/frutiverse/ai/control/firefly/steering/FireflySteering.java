/*
 * Turns a firefly's FireflyControl requests into linear and angular acceleration. Each step the
 * requested velocity is clamped to the firefly's top speed, redirected along an obstacle flow
 * field, and turned into the acceleration that would reach it almost at once. Rotation comes from
 * an explicit target, or else from the heading of that velocity, and is driven by a
 * ReachOrientation behavior aimed at a shared Location.
 */
package com.daltevex.frutiverse.ai.control.firefly.steering;

import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.ReachOrientation;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.gamecore.ai.Location;
import com.daltevex.gamecore.ai.PositionProvider;

/**
 * Steering behavior for fireflies.
 */
public class FireflySteering extends SteeringBehavior<Vector2> {
    /**
     * Scaling the velocity gap by 1 / 0.01 makes the demand 100 times the gap, so a gap of 0.5
     * asks for 50 before the acceleration limit clips it.
     */
    private final float timeToTarget = 0.01f;
    private final float flowTargetTime = 1f;
    private final Firefly firefly;
    private final SteeringAcceleration<Vector2> internal = new SteeringAcceleration<>(new Vector2());
    private final Vector2 targetVelocity = new Vector2();
    private final Vector2 flowTarget = new Vector2();
    /**
     * Returns the same mutable vector each time, so the flow field sees the target as
     * applyFlowField last rewrote it.
     */
    private final PositionProvider flowTargetProvider = () -> flowTarget;
    private final ObstacleFlowField flowField;
    private final Location targetRotation = new Location();
    private final ReachOrientation<Vector2> rotate;

    public FireflySteering(Firefly owner) {
        super(owner.getSteerable());
        this.firefly = owner;
        flowField = (ObstacleFlowField) ObstacleFlowField.createFreeFlight(owner).setTarget(flowTargetProvider);
        flowField.setIgnoreTarget(true);
        rotate = new ReachOrientation<>(owner.getSteerable(), targetRotation)
                .setAlignTolerance(0.002f)
                .setDecelerationRadius(0.7f);
    }

    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> out) {
        out.setZero();
        final FireflyControl control = firefly.getControl();

        Float rotation = control.getTargetRotation();
        if (control.hasTargetVelocity()) {
            targetVelocity.set(control.getTargetVelocity()).limit(firefly.getMaxLinearSpeed());
            applyFlowField();
            out.linear.set(targetVelocity).sub(firefly.getLinearVelocity());
            if (!out.linear.isZero(0.01f)) {
                out.linear.scl(1.0f / timeToTarget).limit(firefly.getMaxLinearAcceleration());
            }

            // An explicit target rotation wins; otherwise the firefly turns to face its direction
            // of travel, unless it is nearly still.
            if (rotation == null && !targetVelocity.isZero(0.01f)) {
                rotation = targetVelocity.angleRad();
            }
        }

        if (rotation != null) {
            targetRotation.setOrientation(rotation);
            out.angular += rotate.calculateSteering(internal).angular;
        }

        return out;
    }

    private void applyFlowField() {
        float speed = targetVelocity.len();

        // Points one second ahead along the desired velocity; a flow direction that is found keeps
        // the requested speed, and a near-zero one leaves the velocity unchanged.
        flowTarget.set(firefly.getPosition()).mulAdd(targetVelocity, flowTargetTime);
        Vector2 direction = flowField.lookup(firefly.getPosition());
        if (!direction.isZero(0.01f)) {
            targetVelocity.set(direction).setLength(speed);
        }
    }
}
