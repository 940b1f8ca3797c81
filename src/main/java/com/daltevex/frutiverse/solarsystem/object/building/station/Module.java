/*
 * A station module that stores an offset in the station's local space. It turns that offset into
 * world coordinates on demand by rotating it by the station angle and adding the station position.
 * SpaceStation copies a template per station and sets the station before use.
 */
package com.daltevex.frutiverse.solarsystem.object.building.station;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.PositionProvider;

import lombok.Getter;
import lombok.Setter;

public class Module implements PositionProvider {

    /**
     * Shared output buffer; each getPosition call overwrites it.
     */
    private final Vector2 position = new Vector2();

    @Getter
    @Setter
    private SpaceStation station;
    private Vector2 positionOff;
    @Getter
    private float radius;

    public Module() {
        this(new Vector2());
    }

    public Module(Vector2 positionOff) {
        this.positionOff = positionOff;
    }

    public Module copy() {
        Module module =  new Module();
        module.positionOff = this.positionOff.cpy();
        module.radius = this.radius;
        module.station = this.station;
        return module;
    }

    @Override
    public Vector2 getPosition() {
        return position.set(positionOff)
                       .rotateRad(station.getAngleRad())
                       .add(station.getPosition());
    }
}
