/*
 * One dynamic segment of a star's ring: a thin box as long as its edge, with light damping and a
 * density of 2.
 */
package com.daltevex.frutiverse.solarsystem.object.star;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.daltevex.gamecore.world.object.PhysicObject;

import lombok.Getter;

@Getter
public class StarVertex extends PhysicObject {
    private float width;

    public StarVertex(float width) {
        super();
        this.width = width;
    }

    @Override
    protected void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.DynamicBody;
        getBodyDef().angularDamping = 0.1f;
        getBodyDef().linearDamping = 0.1f;

        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so width 2 gives a 2×0.2 box centered on the body and
        // aligned with its local x axis.
        shape.setAsBox(width / 2f, 0.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 2f;
        addFixtureDef(fixtureDef);
    }
}
