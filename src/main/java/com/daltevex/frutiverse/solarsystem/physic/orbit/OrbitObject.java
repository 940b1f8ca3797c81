/*
 * Base for physics objects that orbit, holding the latest gravity force, the current gravity
 * source and a temperature. Subclasses must supply drag coefficient, reference area, area and max
 * radius. Temperature changes only through changeTemperature or its setter and is compared with
 * the overheat threshold.
 */
package com.daltevex.frutiverse.solarsystem.physic.orbit;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.gamecore.world.object.GameObjectDefinition;
import com.daltevex.gamecore.world.object.PhysicObject;

import lombok.Getter;
import lombok.Setter;

public abstract class OrbitObject extends PhysicObject {
    @Getter
    private final Vector2 gravityForce = new Vector2();

    @Getter
    @Setter
    private GravitySource gravitySource;

    @Getter
    @Setter
    protected float temperature = 0;
    @Getter
    @Setter
    protected float overheatTemperature = 800;

    public OrbitObject() {
    }

    public OrbitObject(GameObjectDefinition definition) {
        super(definition);
    }

    public abstract float getDragCoef();

    public abstract float getReferenceArea();

    public abstract float getArea();

    public abstract float getMaxRadius();

    public float getTemperatureIncrementCoef() {
        return 1;
    }

    public float getMaxSpaceSpeedScale() {
        return 1;
    }

    public void changeTemperature(float delta) {
        // Clamped to 0..5000; e.g. 4990 plus 20 stays at 5000, and any negative result becomes 0.
        temperature = MathUtils.clamp(temperature + delta, 0, 5000);
    }

    public void setGravityForce(Vector2 force) {
        gravityForce.set(force);
    }

    public String getName() {
        // Joins the runtime class's simple name and id, e.g. a class Probe with id 7 gives
        // Probe-7.
        return getClass().getSimpleName() + "-" + id;
    }

    public Vector2 getCircularOrbitVelocity() {
        // With no gravity source this falls back to the current linear velocity.
        if (getGravitySource() == null) {
            return getLinearVelocity();
        }
        return getGravitySource().getCircularOrbitVelocity(getPosition());
    }

    public boolean isOverheating() {
        // Strictly greater: exactly 800 with the default threshold is not overheating.
        return temperature > overheatTemperature;
    }
}
