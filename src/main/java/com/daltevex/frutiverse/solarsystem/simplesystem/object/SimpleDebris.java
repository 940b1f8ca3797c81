/*
 * A circular piece of debris as a physics orbit object whose size and density are given at
 * construction. Its dynamic body bounces slightly (restitution 0.2). Drag reference area, surface
 * area and maximum radius are all derived from the radius: radius 2 gives a reference area of 1,
 * an area of about 12.57 and a maximum radius of 2.2. The force task reads these values for drag,
 * heating and cooling.
 */
package com.daltevex.frutiverse.solarsystem.simplesystem.object;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;

import lombok.Getter;

public class SimpleDebris extends OrbitObject {
    @Getter
    private final float radius;
    private final float density;

    public SimpleDebris(float radius, float density) {
        this.radius = radius;
        this.density = density;
    }

    @Override
    protected void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.DynamicBody;
        getBodyDef().angularDamping = 0.01f;

        CircleShape shape = new CircleShape();
        shape.setRadius(radius);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        // The fixture's density sets the body mass, which divides every temperature change in the
        // force task.
        fixtureDef.density = density;
        fixtureDef.restitution = 0.2f;
        addFixtureDef(fixtureDef);
    }

    @Override
    public float getDragCoef() {
        return 0.7f;
    }

    @Override
    public float getReferenceArea() {
        return 0.5f * radius;
    }

    @Override
    public float getMaxRadius() {
        return radius * 1.1f;
    }

    @Override
    public float getArea() {
        return MathUtils.PI * radius * radius;
    }
}
