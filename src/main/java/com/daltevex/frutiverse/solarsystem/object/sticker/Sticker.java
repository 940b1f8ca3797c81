/*
 * A small dynamic wedge-shaped orbiting body that can latch onto a ship through a StickerJoint;
 * whether it is attached is read from its joint field. Its motion limits live in a
 * SteerableLimiter that is also handed to its steering wrapper, and the limit getters and setters
 * at the end delegate to that limiter. After the body enters the world, its mass data is rebuilt
 * so the center of mass sits at the body origin. Destroying it empties its stickers set.
 */
package com.daltevex.frutiverse.solarsystem.object.sticker;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.ai.SteerableLimiter;
import com.daltevex.gamecore.ai.SteerableWrapper;
import com.daltevex.gamecore.world.physic.PhysicWorld;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

public class Sticker extends OrbitObject {
    public final float width = 0.3f, height = 0.25f;
    /**
     * The quad tapers toward +x: the back edge spans the full height of 0.25, while the front edge
     * at x=0.15 spans about 0.147, since 0.125×0.5/0.85 ≈ 0.0735 on each side.
     */
    private final Vector2[] vertices = {
            new Vector2(-width / 2f, -height / 2f),
            new Vector2(-width / 2f, height / 2f),
            new Vector2(0.15f, height / 2f * 0.5f / 0.85f),
            new Vector2(0.15f, -height / 2f * 0.5f / 0.85f)
    };
    @Getter
    private final SteerableLimiter limiter = SteerableLimiter.builder()
            .maxLinearSpeed(8f)
            .maxLinearAcceleration(2f)
            .maxAngularSpeed(4)
            .maxAngularAcceleration(0.19f)
            .build();
    @Getter
    private final SteerableWrapper steerable = new SteerableWrapper(this, limiter);
    @Getter
    private final Set<Sticker> stickers = new HashSet<>();
    @Getter
    @Setter
    private Planet closestPlanet;
    @Getter
    @Setter
    private Star star;
    @Getter
    @Setter
    private StickerJoint joint;
    @Getter
    private long damage = 20;
    @Getter
    private float recoil = 0.1f;

    @Override
    protected void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.DynamicBody;
        getBodyDef().angularDamping = 0.01f;

        PolygonShape shape = new PolygonShape();
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 4f;
        // With category 16 and mask 7, the sticker collides only with categories 1, 2 and 4. It
        // never collides with another sticker, because 16 is not in its own mask.
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 7;
        addFixtureDef(fixtureDef);
    }

    @Override
    public long getStartingHp() {
        return 4000;
    }

    @Override
    public void addToWorld(PhysicWorld physicWorld) {
        super.addToWorld(physicWorld);
        // keep mass and inertia, but move the center of mass to the body origin
        MassData old = body.getMassData();
        MassData mass = new MassData();
        mass.mass = old.mass;
        mass.I = old.I;
        body.setMassData(mass);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The set is emptied after the superclass teardown.
        stickers.clear();
    }

    public boolean isFree() {
        // StickerJoint sets this field when it is added to the world and clears it when it is
        // destroyed.
        return joint == null;
    }

    public boolean isAlone() {
        // Fewer than four entries counts as alone, so with 4 or more stickers this returns false.
        return stickers.size() < 4;
    }

    public Ship getJointShip() {
        // This is only valid while attached; when the sticker is free, joint is null and the call
        // throws NullPointerException.
        return joint.ship;
    }

    @Override
    public float getDragCoef() {
        return 0.2f;
    }

    @Override
    public float getReferenceArea() {
        return 0.25f;
    }

    @Override
    public float getMaxRadius() {
        return 0.8f;
    }

    @Override
    public float getArea() {
        // The area is half the body mass; for example, a mass of 0.5 gives 0.25.
        return body.getMass() / 2f;
    }

    public float getZeroLinearSpeedThreshold() {
        // The remaining getters and setters read and write the shared limiter directly.
        return getLimiter().getZeroLinearSpeedThreshold();
    }

    public float getMaxLinearSpeed() {
        return getLimiter().getMaxLinearSpeed();
    }

    public float getMaxLinearAcceleration() {
        return getLimiter().getMaxLinearAcceleration();
    }

    public float getMaxAngularSpeed() {
        return getLimiter().getMaxAngularSpeed();
    }

    public float getMaxAngularAcceleration() {
        return getLimiter().getMaxAngularAcceleration();
    }

    public void setZeroLinearSpeedThreshold(float zeroLinearSpeedThreshold) {
        getLimiter().setZeroLinearSpeedThreshold(zeroLinearSpeedThreshold);
    }

    public void setMaxLinearSpeed(float maxLinearSpeed) {
        getLimiter().setMaxLinearSpeed(maxLinearSpeed);
    }

    public void setMaxLinearAcceleration(float maxLinearAcceleration) {
        getLimiter().setMaxLinearAcceleration(maxLinearAcceleration);
    }

    public void setMaxAngularSpeed(float maxAngularSpeed) {
        getLimiter().setMaxAngularSpeed(maxAngularSpeed);
    }

    public void setMaxAngularAcceleration(float maxAngularAcceleration) {
        getLimiter().setMaxAngularAcceleration(maxAngularAcceleration);
    }
}
