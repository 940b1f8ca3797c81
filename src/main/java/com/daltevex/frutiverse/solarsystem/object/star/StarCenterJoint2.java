/*
 * Joins the centers of two star segment bodies with a soft distance joint whose rest length is 1.2
 * times their distance at creation, so the spring pushes them apart.
 */
package com.daltevex.frutiverse.solarsystem.object.star;

import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.daltevex.gamecore.world.object.JointObject;

public class StarCenterJoint2 extends JointObject<DistanceJointDef, DistanceJoint> {
    private final StarVertex v1;
    private final StarVertex v2;

    public StarCenterJoint2(StarVertex v1, StarVertex v2) {
        super();
        this.v1 = v1;
        this.v2 = v2;
    }

    @Override
    protected void initJointDef() {
        def = new DistanceJointDef();
        def.bodyA = v1.getBody();
        def.bodyB = v2.getBody();
        def.localAnchorA.setZero();
        def.localAnchorB.setZero();
        float dist = v1.getDistance(v2);
        // For example, segments 2 units apart get a rest length of 2.4, with a loose 1 Hz spring
        // and 0.1 damping.
        def.length = dist * 1.2f;
        def.frequencyHz = 1f;
        def.dampingRatio = 0.1f;
    }
}
