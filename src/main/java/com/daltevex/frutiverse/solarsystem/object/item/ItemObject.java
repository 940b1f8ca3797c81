/*
 * Models a pickup item in the physics world as a small dynamic circle body that carries an Item
 * plus the ids of the object that dropped it and the one allowed to take it. init sets those
 * fields and restores hp before each use. addToWorld builds the body only the first time and just
 * reactivates it afterwards. destroy parks the body at the origin, inactive, with hp 0, unless
 * markForRemoval was called first, in which case the inherited destroy runs. reset clears the item
 * and both ids when the pool takes the object back.
 */
package com.daltevex.frutiverse.solarsystem.object.item;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Pool;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.physic.PhysicWorld;

import lombok.Getter;

public class ItemObject extends OrbitObject implements Pool.Poolable {
    @Getter
    private final float size = 0.5f;
    /**
     * Fixed π/4 ≈ 0.785, returned as is by getArea and not derived from size.
     */
    private final float area = MathUtils.PI / 4;

    @Getter
    private Item item;

    /**
     * When null, isFrom returns false for every object.
     */
    private Long sourceId;
    /**
     * When null, isClaimedBy returns true for every object, so anyone may take the item.
     */
    private Long claimerId;

    /**
     * Decides which branch destroy takes; reset does not clear it.
     */
    private boolean markedForRemoval = false;

    ItemObject() {
    }

    public void init(Long sourceId, Long claimerId, Item item) {
        this.sourceId = sourceId;
        this.claimerId = claimerId;
        this.item = item;
        restoreHp();
    }

    @Override
    protected void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.DynamicBody;
        getBodyDef().linearDamping = 0.01f;
        // The body starts inactive; the pool's spawn callback activates it only after init has
        // run.
        getBodyDef().active = false;

        CircleShape shape = new CircleShape();
        // Radius is size / 2 = 0.25, so the circle's diameter equals size.
        shape.setRadius(size / 2);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1;
        addFixtureDef(fixtureDef);
    }

    public boolean isFrom(GameObject go) {
        return sourceId != null && go.getId() == sourceId;
    }

    public boolean isClaimedBy(GameObject go) {
        return claimerId == null || go.getId() == claimerId;
    }

    public void removeClaim() {
        claimerId = null;
    }

    public void markForRemoval() {
        markedForRemoval = true;
    }

    @Override
    public void addToWorld(PhysicWorld physicWorld) {
        // A reused object still has its body from an earlier spawn, so only the first add creates
        // one.
        if (body == null) {
            super.addToWorld(physicWorld);
        } else {
            setActive(true);
        }
    }

    @Override
    public void destroy() {
        if (markedForRemoval) {
            super.destroy();
        } else {
            // Parks the body at the origin with no motion and turns it off, keeping it for reuse
            // instead of destroying it.
            setPosition(Vector2.Zero);
            setLinearVelocity(Vector2.Zero);
            setActive(false);
            // A parked item counts as dead, as a destroyed one does, for whoever still follows it.
            hp = 0;
        }
    }

    @Override
    public void reset() {
        item = null;
        sourceId = null;
        claimerId = null;
    }

    @Override
    public float getDragCoef() {
        return 0.02f;
    }

    @Override
    public float getReferenceArea() {
        // Returns size (0.5), which is twice the fixture radius; getMaxRadius below does the same.
        return size;
    }

    @Override
    public float getArea() {
        return area;
    }

    @Override
    public float getMaxRadius() {
        return size;
    }
}
