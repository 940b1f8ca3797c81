/*
 * Adapts a flow field into a steering control. The setters pass the ship, target and tuning on to
 * the field, and calculate reads the field's direction at the ship. The ship must be set before
 * calculate, since its heading rotates the thrust.
 */
package com.daltevex.frutiverse.ai.control.ship.common.steering.control;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.FlowField;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PositionProvider;

import lombok.Getter;

public class FlowFieldSteering<T extends PositionProvider> extends SteeringControl {

    @Getter
    private final FlowField flowField;
    protected Ship ship;
    @Getter
    protected T target;

    public FlowFieldSteering(FlowField flowField) {
        this.flowField = flowField;
    }

    public void setShip(Ship ship) {
        this.ship = ship;
        flowField.setShip(ship);
    }

    public void setTarget(T target) {
        this.target = target;
        flowField.setTarget(target);
    }

    public void setMaxPredictionTime(float time) {
        flowField.setMaxPredictionTime(time);
    }

    public void setDecelerationRadius(float radius) {
        flowField.setDecelerationRadius(radius);
    }

    @Override
    public void calculate(ShipControl control) {
        Vector2 dir = flowField.lookup();
        // A zero lookup leaves the control's thrust and rotation as they were.
        if (dir.isZero()) {
            return;
        }
        Vector2 thrust = control.getThrustDirection();
        // Thrust is in the ship-local frame, while the target rotation is the world angle of the
        // unrotated direction.
        thrust.set(dir).rotateRad(-ship.getAngleRad());
        control.setTargetRotation(dir.angleRad());
    }

}
