/*
 * Represents one segment of the drop's skin: a dynamic thin box as wide as the circle edge it
 * spans, with light linear and angular damping. Drag, areas, maximum radius and a gravity scale of
 * 10 are fixed values.
 */
package com.daltevex.frutiverse.solarsystem.object.liquid;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;

import lombok.Getter;

public class LiquidDropVertex extends OrbitObject {
    @Getter
    private float width;

    public LiquidDropVertex(float width) {
        this.width = width;
    }

    @Override
    protected void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.DynamicBody;

        getBodyDef().angularDamping = 0.1f;
        getBodyDef().linearDamping = 0.1f;

        final PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the box is width long along its local x axis and 0.2
        // thick.
        shape.setAsBox(width / 2, 0.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1;

        addFixtureDef(fixtureDef);
    }

    @Override
    public float getDragCoef() {
        return 0.1f;
    }

    @Override
    public float getReferenceArea() {
        return 0.1f;
    }

    @Override
    public float getArea() {
        return 1f;
    }

    @Override
    public float getMaxRadius() {
        return 1f;
    }

    @Override
    public float getGravityScale() {
        return 10;
    }
}
