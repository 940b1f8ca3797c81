/*
 * One link of a harpoon rope: a small dynamic circle body that knows the Rope it belongs to and,
 * after release, the object it was detached from. The owner is not stored here; it is read through
 * the rope, which Rope.add assigns.
 */
package com.daltevex.frutiverse.solarsystem.object.harpoon;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.world.object.PhysicObject;

import lombok.Getter;
import lombok.Setter;

public class RopeSegment extends OrbitObject {

    /**
     * Also used as the reference area, as the maximum radius and by Rope.shouldExtend.
     */
    public final static float RADIUS = .1f;

    @Setter
    @Getter
    private Rope rope;
    @Getter
    @Setter
    private PhysicObject detachedFrom;

    public RopeSegment() {
        gravityScale = 5;
    }

    @Override
    public float getDragCoef() {
        return .5f;
    }

    @Override
    public float getReferenceArea() {
        return RADIUS;
    }

    @Override
    public float getArea() {
        return .2f;
    }

    @Override
    public float getMaxRadius() {
        return RADIUS;
    }

    @Override
    public float getMaxSpaceSpeedScale() {
        return 3f;
    }

    @Override
    public void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.DynamicBody;
        getBodyDef().bullet = true;
        getBodyDef().linearDamping = .01f;
        getBodyDef().angularDamping = .9f;

        CircleShape circle = new CircleShape();
        circle.setRadius(RADIUS);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;

        fixtureDef.density = 1.5f;
        fixtureDef.restitution = .1f;
        fixtureDef.friction = .2f;

        addFixtureDef(fixtureDef);
    }

    @Override
    public long getStartingHp() {
        return 20000;
    }

    public void setDensity(float density) {
        // resetMassData makes Box2D recompute the body's mass from the new fixture densities.
        // Without it, the density change would not alter the mass.
        body.getFixtureList().forEach(fix -> fix.setDensity(density));
        body.resetMassData();
    }

    public Ship getOwner() {
        // Throws NullPointerException if the segment was never added to a rope.
        return rope.getOwner();
    }

    /**
     * Rope.setOwner with a non-null owner does not clear this field, so it has to be cleared here.
     */
    public void clearDetachedFrom() {
        this.detachedFrom = null;
    }

}
