/*
 * Pins a harpoon to a target body with a revolute joint at a world point, and clears the harpoon's
 * reference to the joint when the joint is removed.
 */
package com.daltevex.frutiverse.solarsystem.object.harpoon;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.daltevex.gamecore.world.object.JointObject;
import com.daltevex.gamecore.world.object.PhysicObject;

public class HarpoonJoint extends JointObject<RevoluteJointDef, RevoluteJoint> {

    private final Harpoon harpoon;
    private final PhysicObject target;
    private final Vector2 position;

    public HarpoonJoint(Harpoon harpoon, PhysicObject target, Vector2 position) {
        this.harpoon = harpoon;
        this.target = target;
        this.position = position;
    }

    @Override
    protected void initJointDef() {
        def = new RevoluteJointDef();
        // initialize derives both local anchors from the world point. Anchor A is then reset to
        // the harpoon's origin, so the harpoon's centre is held at that spot on the target.
        def.initialize(harpoon.getBody(), target.getBody(), position);
        def.localAnchorA.setZero();
    }

    @Override
    public void destroy(World world) {
        super.destroy(world);

        // With the field cleared, Harpoon.canExtend can return true again if the rope is within
        // its size limit.
        harpoon.setHarpoonJoint(null);
    }
}
