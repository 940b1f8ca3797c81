/*
 * Mounts a weapon on a moving owner at a fixed offset and tracks the weapon's turret rotation
 * within an allowed arc. Position and angle are recomputed from the owner on each query, so the
 * slot follows the owner without updates. rotate aims at a world angle, while rotateInDirection
 * turns at a requested speed and reports reaching an edge. Both are capped by the mounted weapon's
 * turn speed, so a weapon must be set before either is called.
 */
package com.daltevex.frutiverse.inventory;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.inventory.weapon.EmptyWeaponController;
import com.daltevex.frutiverse.inventory.weapon.Weapon;
import com.daltevex.frutiverse.inventory.weapon.WeaponController;
import com.daltevex.frutiverse.solarsystem.generator.ship.WeaponSlotDefinition;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.LocationProvider;
import com.daltevex.gamecore.utils.math.VectorUtil;

import lombok.Getter;
import lombok.Setter;

/**
 * Represents slot that can hold {@link Weapon}.
 */
public class WeaponSlot {

    private final LocationProvider owner;

    @Getter
    private final Vector2 positionOff;

    /**
     * Angle offset with respect to the owner's angle
     */
    @Getter
    private final float angleOff;

    /**
     * Radius in which weapon can be turned with respect to the line of sight
     */
    @Getter
    private Vector2 turnRadius;

    @Getter
    private float rotation;

    /**
     * getPosition reuses this vector, so each call overwrites the vector returned by the previous
     * one.
     */
    private final Vector2 pos = new Vector2();
    private final Vector2 turnLimit = new Vector2();
    private float angleRad;

    @Getter
    private Weapon weapon;

    @Getter
    @Setter
    private WeaponController<?> controller = EmptyWeaponController.getInstance();

    public WeaponSlot(Ship ship, WeaponSlotDefinition def) {
        this(ship, def.getPositionOff(), def.getAngleOff(), def.getTurnRadius());
    }

    public WeaponSlot(Ship ship, Vector2 positionOff, float angleOff, Vector2 turnRadius) {
        this((LocationProvider) ship, positionOff, angleOff, turnRadius);
    }

    public WeaponSlot(LocationProvider owner, Vector2 positionOff, float angleOff, Vector2 turnRadius) {
        this.owner = owner;
        this.positionOff = positionOff.cpy();
        this.angleOff = angleOff;
        this.turnRadius = turnRadius.cpy();

        angleRad = angleOff + owner.getAngleRad();
        rotation = turnRadius.x;
    }

    public boolean isEmpty() {
        return weapon == null;
    }

    public void setWeapon(Weapon weapon) {
        this.weapon = weapon;
        weapon.setSlot(this);
    }

    public Vector2 getPosition() {
        return pos
                .set(positionOff)
                .rotateRad(getAngleRad())
                .add(owner.getPosition());
    }

    public float getAngleRad() {
        return angleOff + rotation + owner.getAngleRad();
    }

    public float getTurnSpeed() {
        return weapon.getTurnSpeed();
    }

    public void rotate(float angle, float timeStep) {
        float baseAng = angleOff + owner.getAngleRad();
        // Arc width measured from its lower bound and normalized, so an arc crossing zero still
        // gives a positive span.
        float end = VectorUtil.normalizeAngleRad(turnRadius.y - turnRadius.x);
        // Target expressed as an offset past the lower arc bound, relative to the slot's base
        // angle.
        float desiredRot = VectorUtil.normalizeAngleRad(angle - baseAng - turnRadius.x);

        int turnDir = 0;
        // The target lies in the forbidden gap: ds is its distance forward to the lower bound, de
        // its overshoot past the upper bound. It snaps to the closer bound, and the direction is
        // forced back through the arc rather than across the gap.
        if (desiredRot > end) {
            float ds = MathUtils.PI2 - desiredRot;
            float de = desiredRot - end;

            desiredRot = ds < de ? 0 : end;
            turnDir = ds < de ? -1 : 1;
        }

        desiredRot += turnRadius.x;
        float delta = VectorUtil.wrapAngleAroundZero(desiredRot - rotation);
        if (turnDir == 0) {
            turnDir = delta < 0 ? -1 : 1;
        }
        delta = Math.abs(delta);

        // The step is capped at turn speed times timeStep and never overshoots; e.g. 2 rad/s over
        // 0.1 s moves at most 0.2 rad.
        rotation += turnDir * Math.min(delta, getTurnSpeed() * timeStep);
    }

    /**
     * Turns weapon in desired direction and returns whether it achieved its border and stopped
     */
    public boolean rotateInDirection(float desiredSpeed, float timeStep) {
        boolean atBorder = false;
        // The requested speed is limited to plus or minus the weapon's turn speed.
        desiredSpeed = MathUtils.clamp(desiredSpeed, -getTurnSpeed(), getTurnSpeed());

        float end = VectorUtil.normalizeAngleRad(turnRadius.y - turnRadius.x);

        // transform angle to range of <0, 2PI>
        float current = VectorUtil.normalizeAngleRad(rotation - turnRadius.x);

        float delta = desiredSpeed * timeStep;
        current += delta;

        // Moving past either end flags the border, then the value is clamped onto that end.
        if (current < 0 || current > end) {
            atBorder = true;
        }
        current = MathUtils.clamp(current, 0, end);
        rotation = current + turnRadius.x;

        return atBorder;
    }

}
