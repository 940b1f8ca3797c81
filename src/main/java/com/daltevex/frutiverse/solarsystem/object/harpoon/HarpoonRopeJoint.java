/*
 * Joins the harpoon's centre to a rope segment's centre with a revolute joint, so the segment can
 * swing freely around the harpoon.
 */
package com.daltevex.frutiverse.solarsystem.object.harpoon;

import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.daltevex.gamecore.world.object.JointObject;

public class HarpoonRopeJoint extends JointObject<RevoluteJointDef, RevoluteJoint> {

    private final Harpoon harpoon;
    private final RopeSegment rope;

    public HarpoonRopeJoint(Harpoon harpoon, RopeSegment rope) {
        this.harpoon = harpoon;
        this.rope = rope;
    }

    @Override
    protected void initJointDef() {
        def = new RevoluteJointDef();
        def.bodyA = harpoon.getBody();
        def.bodyB = rope.getBody();

        // Zero anchors make the two centres coincide. HarpoonCreator spawns both bodies at the
        // same position, so the joint starts satisfied.
        def.localAnchorA.set(0, 0);
        def.localAnchorB.set(0, 0);
    }
}
