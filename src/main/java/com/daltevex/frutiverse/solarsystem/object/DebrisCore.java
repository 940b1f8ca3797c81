/*
 * Holds a second dynamic Box2D body with one circle fixture that stands in for a Debris. The
 * Debris calls create when it enters the world and setMassData to copy its mass. It switches
 * between the two bodies with setActive, using syncFrom and syncTo to copy pose, velocities,
 * gravity scale and awake state across. destroy removes the body and drops all references.
 */
package com.daltevex.frutiverse.solarsystem.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.daltevex.gamecore.world.physic.PhysicWorld;

import lombok.Getter;

/**
 * Circle-shaped proxy body of a debris, used while its detailed body is inactive.
 */
final class DebrisCore {
    /**
     * Null until create and again after destroy; most methods here check it before use.
     */
    @Getter
    private Body body;
    private Fixture fixture;
    private Debris owner;

    DebrisCore(Debris owner) {
        this.owner = owner;
    }

    void create(PhysicWorld physicWorld, float coreRadius) {
        if (body == null) {
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.DynamicBody;
            // The body starts inactive, so only the detailed body simulates until the Debris swaps
            // them.
            bodyDef.active = false;
            bodyDef.gravityScale = owner.getGravityScale();

            body = physicWorld.createBody(bodyDef);
            // The owner is stored as user data so contacts with the proxy resolve to the Debris.
            body.setUserData(owner);
        }

        recreateCoreFixture(coreRadius);
    }

    /**
     * Replaces the single fixture, for example when the Debris recomputes coreRadius after new
     * vertices. Its filter bits and CENTER tag match the Debris's own core fixture.
     */
    void recreateCoreFixture(float coreRadius) {
        if (fixture != null) {
            body.destroyFixture(fixture);
            fixture = null;
        }

        CircleShape shape = new CircleShape();
        shape.setRadius(coreRadius);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = 0x0008;
        fixtureDef.filter.maskBits = 0x0002;

        fixture = body.createFixture(fixtureDef);
        fixture.setUserData(Debris.FixtureType.CENTER);

        // Box2D copies the shape into the fixture, so the native shape can be freed here.
        shape.dispose();
    }

    void destroy() {
        if (body == null) {
            return;
        }

        body.destroyFixture(fixture);
        body.getWorld().destroyBody(body);

        body = null;
        fixture = null;
        owner = null;
    }

    void setActive(boolean active) {
        body.setActive(active);
    }

    boolean isActive() {
        return body != null && body.isActive();
    }

    void setGravityScale(float scale) {
        if (body != null) {
            body.setGravityScale(scale);
        }
    }

    void setMassData(MassData source) {
        if (body == null) {
            return;
        }

        // Copies the fields one by one into a fresh MassData instead of passing on the caller's
        // object.
        MassData massData = new MassData();
        massData.mass = source.mass;
        massData.center.set(source.center);
        massData.I = source.I;
        body.setMassData(massData);
    }

    void syncFrom(Body source) {
        if (body == null || source == null) {
            return;
        }

        copy(source, body);
    }

    void syncTo(Body target) {
        if (body == null || target == null) {
            return;
        }

        copy(body, target);
    }

    private void copy(Body source, Body target) {
        Vector2 position = source.getPosition();
        target.setTransform(position, source.getAngle());
        target.setLinearVelocity(source.getLinearVelocity());
        target.setAngularVelocity(source.getAngularVelocity());
        target.setGravityScale(source.getGravityScale());
        // Awake is set last because giving a body a nonzero velocity wakes it in Box2D; this
        // restores the source's sleep state.
        target.setAwake(source.isAwake());
    }
}
