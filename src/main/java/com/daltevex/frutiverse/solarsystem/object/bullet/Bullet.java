package com.daltevex.frutiverse.solarsystem.object.bullet;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Pool;
import com.daltevex.frutiverse.solarsystem.physic.bullet.BulletHandler;
import com.daltevex.gamecore.util.LocationCircularBuffer;
import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.physic.PhysicWorld;

import lombok.Getter;
import lombok.Setter;

/**
 * Represents bullet object.
 */
public class Bullet extends PhysicObject implements Pool.Poolable {

    /** Bullet diameter. */
    @Getter
    private final float diameter = 0.15f;

    /** Value of bullet damage on hit. */
    @Getter
    private long damage;

    /** Value of hit push force. */
    @Getter
    private float pushBack;

    /** Explosion radius of the bullet. */
    @Getter
    private float explosionRadius;

    /** Remaining time span of the bullet. */
    @Getter
    private float timeSpan;

    /** Last 5 location positions. */
    @Getter
    private final LocationCircularBuffer locations = new LocationCircularBuffer(5);

    /** Owner of a bullet. */
    @Getter
    private PhysicObject owner;

    /** Need to mark bullet for remove. */
    private boolean markedForRemoval = false;

    /** Bullet handler. */
    @Getter
    @Setter
    private BulletHandler handler;

    /**
     * Package-private so that instances come from BulletPool, which recycles them instead of
     * building new bodies per shot.
     */
    Bullet() {
    }

    /**
     * Init bullet properties like it's owner, damage etc.
     * 
     * @param owner owner of the bullet
     * @param definition definition by which bullet could be created
     */
    public void init(PhysicObject owner, BulletDefinition definition) {
        this.owner = owner;
        damage = definition.getDamage();
        pushBack = definition.getPushBack();
        explosionRadius = definition.getExplosionRadius();
        timeSpan = definition.getTimeSpan();
        // Must run after owner is set; a null owner throws here before the owner id is recorded.
        setOwnerId(owner.getId());
    }

    @Override
    public void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.DynamicBody;
        // Marks the body for continuous collision so a fast, small bullet does not tunnel through
        // thin bodies between steps.
        getBodyDef().bullet = true;
        getBodyDef().angularDamping = 0.1f;
        // Created inactive; the spawn callback in BulletPool activates it once position and
        // properties are set.
        getBodyDef().active = false;

        CircleShape circleShape = new CircleShape();
        // Diameter 0.15 gives a radius of 0.075 world units.
        circleShape.setRadius(diameter / 2f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        fixtureDef.density = 1.0f;
        fixtureDef.restitution = 0.1f;
        fixtureDef.friction = 0.5f;

        addFixtureDef(fixtureDef);
    }

    /**
     * Should be called when bullet added to world.
     */
    @Override
    public void addedToWorld() {
        // Seeds every slot of the five-entry trail with the spawn point, so the trail does not
        // stretch back to a stale position from a previous use.
        locations.fill(getLocation());
    }

    /**
     * Decrease time span.
     *
     * @param delta time
     * @return whether the time span has run out
     */
    public boolean decTimeSpan(float delta) {
        timeSpan -= delta;
        // Reaching exactly zero counts as expired, so a definition with time span 0 expires on its
        // first tick.
        return timeSpan <= 0f;
    }

    @Override
    public void updateState() {
        super.updateState();

        locations.add(getLocation());
    }

    public void markForRemoval() {
        markedForRemoval = true;
    }

    @Override
    public void addToWorld(PhysicWorld physicWorld) {
        // if body not exists - create it, otherwise - just make active
        if (body == null) {
            super.addToWorld(physicWorld);
        } else {
            setActive(true);
        }
    }

    @Override
    public void destroy() {
        // Only a bullet the pool discarded is really destroyed; otherwise the body is parked at
        // the origin, stopped and deactivated so it can be reused.
        if (markedForRemoval) {
            super.destroy();
        } else {
            setPosition(Vector2.Zero);
            setLinearVelocity(Vector2.Zero);
            setActive(false);
        }
    }

    @Override
    public void reset() {
        // Clears per-shot state on return to the pool; the body and trail buffer are kept for
        // reuse.
        owner = null;
        damage = 0;
        pushBack = 0;
        explosionRadius = 0;
        timeSpan = 0;
        handler = null;
    }

    public boolean isActive() {
        // False both before the first body is created and while a pooled bullet is parked.
        return body != null && body.isActive();
    }

}
