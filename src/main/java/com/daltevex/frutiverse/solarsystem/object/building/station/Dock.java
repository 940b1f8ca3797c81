/*
 * A dock slot on a SpaceStation. It stores offsets relative to the station and works out world
 * position, angle and velocity from the station each time they are read, so station must be set
 * first. It tracks the non-bullet GameObjects inside it and one assigned Ship, and it is available
 * only when both are empty. copy() makes a separate instance from a shared template.
 */
package com.daltevex.frutiverse.solarsystem.object.building.station;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.bullet.Bullet;
import com.daltevex.gamecore.ai.LocationProvider;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class Dock implements LocationProvider {

    /**
     * Reused buffer for getPosition, so each call overwrites the vector that the previous call
     * returned.
     */
    private final Vector2 pos = new Vector2();
    @Getter
    private Vector2 positionOff;
    private float angleOff;
    @Getter
    private Vector2 size;
    @Getter
    private float radius;
    @Getter
    @Setter
    private SpaceStation station;
    @Getter
    private Set<GameObject> objects = new HashSet<>();
    @Getter
    @Setter
    private Ship ship;

    public Dock() {
        this(new Vector2());
    }

    public Dock(Vector2 positionOff) {
        this.positionOff = positionOff;
    }

    /**
     * The vectors and object set are copied, while station and ship references are shared; size
     * must be non-null or cpy throws.
     */
    public Dock copy() {
        Dock dock =  new Dock();
        dock.positionOff = this.positionOff.cpy();
        dock.angleOff = this.angleOff;
        dock.size = this.size.cpy();
        dock.radius = this.radius;
        dock.station = this.station;
        dock.objects = new HashSet<>(this.objects);
        dock.ship = this.ship;
        return dock;
    }

    public boolean isAvailable() {
        return objects.isEmpty() && ship == null;
    }

    @Override
    public Vector2 getPosition() {
        return pos.set(positionOff)
                  .rotateRad(station.getAngleRad())
                  .add(station.getPosition());
    }

    public void addObject(GameObject go) {
        if(!go.hasObjectType(Bullet.class)) {
            objects.add(go);
        }
    }

    public void removeObject(GameObject go) {
        objects.remove(go);
        // Removing the assigned ship also clears the ship slot, which lets isAvailable become true
        // again.
        if(go.equals(ship)) {
            ship = null;
        }
    }

    public boolean hasObject(GameObject go) {
        return objects.contains(go);
    }

    public float getAngleDeg() {
        return getAngleRad() * MathUtils.radiansToDegrees;
    }

    @Override
    public float getAngleRad() {
        return this.station.getAngleRad() + angleOff;
    }

    @Override
    public Vector2 getLinearVelocity() {
        return station.getLinearVelocity();
    }
}
