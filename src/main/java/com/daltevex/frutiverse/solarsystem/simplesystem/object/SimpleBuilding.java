/*
 * A building placed in the simple solar system, kept as a physics orbit object and tagged with a
 * Building subtype, a fraction and an optional data payload. Its body is a dynamic circle of
 * radius 0.2 with density 1 and no bounce. The fixed drag coefficient, reference area and area are
 * read by the force task to compute atmospheric drag, heating and cooling.
 */
package com.daltevex.frutiverse.solarsystem.simplesystem.object;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.solarsystem.object.building.Building;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;

import lombok.Getter;
import lombok.Setter;

public class SimpleBuilding extends OrbitObject {
    @Getter
    private final Class<? extends Building> type;
    @Getter
    private final Fraction fraction;
    @Getter
    @Setter
    private Object data;

    public SimpleBuilding(Class<? extends Building> type, Fraction fraction) {
        this.type = type;
        this.fraction = fraction;
    }

    @Override
    protected void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.DynamicBody;
        getBodyDef().angularDamping = 0.01f;

        CircleShape shape = new CircleShape();
        shape.setRadius(0.2f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1f;
        // Restitution 0 stops the building bouncing on contact.
        fixtureDef.restitution = 0;
        addFixtureDef(fixtureDef);
    }

    @Override
    public float getDragCoef() {
        return 0.7f;
    }

    @Override
    public float getReferenceArea() {
        return 0.1f;
    }

    @Override
    public float getArea() {
        // Used by the force task's cooling terms, which scale with area / mass.
        return 1f;
    }

    @Override
    public float getMaxRadius() {
        return 2f;
    }
}
