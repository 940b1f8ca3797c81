/*
 * Base class for the steering flow fields that gdx-ai's FollowFlowField samples. Subclasses
 * implement lookup(Vector2) and read the shared ship, radar owner, target, deceleration radius and
 * prediction time. The chained setters fill these fields, and each returns this cast to whatever
 * subtype the caller expects. The no-argument lookup() samples at the owner's position, so an
 * owner must be set before it is called.
 */
package com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield;

import com.badlogic.gdx.ai.steer.behaviors.FollowFlowField;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.inventory.radar.RadarOwner;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PositionProvider;

import lombok.Getter;

public abstract class FlowField implements FollowFlowField.FlowField<Vector2> {

    protected Ship ship;
    protected RadarOwner owner;
    protected PositionProvider target;
    @Getter
    protected float decelerationRadius = 1;
    @Getter
    protected float maxPredictionTime = 0.5f;

    /**
     * Makes the ship the radar owner as well, whereas setOwner updates ship only when the new
     * owner is a Ship, so a non-ship owner leaves ship unchanged.
     */
    public <T extends FlowField> T setShip(Ship ship) {
        this.ship = ship;
        this.owner = ship;
        return (T) this;
    }

    public <T extends FlowField> T setOwner(RadarOwner owner) {
        this.owner = owner;
        if (owner instanceof Ship) {
            ship = (Ship) owner;
        }
        return (T) this;
    }

    public <T extends FlowField> T setTarget(PositionProvider target) {
        this.target = target;
        return (T) this;
    }

    public <T extends FlowField> T setDecelerationRadius(float radius) {
        decelerationRadius = radius;
        return (T) this;
    }

    public <T extends FlowField> T setMaxPredictionTime(float time) {
        maxPredictionTime = time;
        return (T) this;
    }

    public Vector2 lookup() {
        return lookup(owner.getPosition());
    }
}
