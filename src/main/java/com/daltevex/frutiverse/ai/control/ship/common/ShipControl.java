package com.daltevex.frutiverse.ai.control.ship.common;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.utils.math.VectorUtil;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Per-frame intentions of a ship: target, boost, thrust, rotation and a manual weapon group.
 */
@ToString
public class ShipControl {

    @Getter
    @Setter
    private TargetObject targetObject;


    @Setter
    private boolean boost;

    @Getter
    private final Vector2 thrustDirection = new Vector2();

    @Getter
    @Setter
    private Float targetRotation;

    @Getter
    @Setter
    private Float rotationDirection;

    /**
     * -1 means no manual weapon group is chosen; reset leaves this value and the target object
     * untouched.
     */
    @Getter
    @Setter
    private int manualWeaponGroup = -1;

    @Getter
    private final Ship ship;

    public ShipControl(Ship ship) {
        this.ship = ship;
    }

    /**
     * Clears only the per-frame intentions, so the behavior must set them again on every step.
     */
    public void reset() {
        boost = false;
        thrustDirection.setZero();
        targetRotation = null;
        rotationDirection = null;
    }

    /**
     * Returns whether controller doesn't want to set any actions at the moment
     */
    public boolean isZero() {
        return !boost && thrustDirection.isZero() && targetRotation == null && rotationDirection == null;
    }

    public boolean hasBoost() {
        return boost;
    }

    public boolean hasThrust() {
        return !thrustDirection.isZero();
    }

    public void setRotationTarget(Vector2 target) {
        // Stores the angle from the ship's current position; it does not follow the target if
        // either moves later.
        targetRotation = VectorUtil.angleToTarget(ship.getPosition(), target);
    }

    /**
     * Sets direction of movement. A ship will try to move in this direction.
     *
     * @param thrustDirection desired direction
     * @return new thrust direction
     */
    public Vector2 setThrustDirection(Vector2 thrustDirection) {
        // Copies the components into the owned vector, so the caller's vector can be reused safely
        // afterwards.
        return this.thrustDirection.set(thrustDirection);

    }

    /**
     * Sets direction of movement. A ship will try to move in this direction.
     *
     * @param x x component of desired direction
     * @param y y component of desired direction
     * @return new thrust direction
     */
    public Vector2 setThrustDirection(float x, float y) {
        return this.thrustDirection.set(x, y);
    }
}
