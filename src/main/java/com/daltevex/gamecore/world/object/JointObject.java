/*
 * Base for Box2D joint wrappers. A subclass builds its definition in initJointDef, addToWorld
 * turns that definition into a live joint, and destroy removes the joint once and returns the id
 * to the shared generator.
 */
package com.daltevex.gamecore.world.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.world.physic.PhysicWorld;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public abstract class JointObject<D extends JointDef, T extends Joint> {
    @EqualsAndHashCode.Include
    @Getter
    private final long id;
    @Getter
    protected D def;
    protected T joint;
    @Getter
    private boolean destroyed;
    private boolean idFreed;

    public JointObject() {
        this(null);
    }

    public JointObject(Long id) {
        this.id = ContextManager.getIdGenerator().generateId(id);
    }

    protected abstract void initJointDef();

    /**
     * initJointDef must set def before createJoint reads it. The definition is dropped afterwards,
     * so getDef returns null once the joint is added. The user data points back to this wrapper.
     */
    public void addToWorld(PhysicWorld world) {
        initJointDef();
        joint = world.createJoint(def);
        joint.setUserData(this);
        def = null;
    }

    /**
     * The destroyed flag makes later calls return at once. Afterwards the joint is null, so
     * reaction queries need a joint that was added and not destroyed.
     */
    public void destroy(World world) {
        if (destroyed) {
            return;
        }

        destroyed = true;
        world.destroyJoint(joint);
        joint = null;
        freeId();
    }

    public Vector2 getReactionForce(float inv_dt) {
        return joint.getReactionForce(inv_dt);
    }

    public float getReactionTorque(float inv_dt) {
        return joint.getReactionTorque(inv_dt);
    }

    protected void freeId() {
        if (idFreed) {
            return;
        }

        idFreed = true;
        ContextManager.getIdGenerator().free(id);
    }
}
