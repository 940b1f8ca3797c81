/*
 * Connects the drop's centre body to one vertex body with a soft distance spring anchored at both
 * body origins, with a rest length tied to the drop radius.
 */
package com.daltevex.frutiverse.solarsystem.object.liquid;

import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.daltevex.gamecore.world.object.JointObject;

public class LiquidDropCenterJoint extends JointObject<DistanceJointDef, DistanceJoint> {
    private final LiquidDropVertex vertex;
    private final LiquidDrop center;

    public LiquidDropCenterJoint(LiquidDropVertex vertex, LiquidDrop center) {
        this.vertex = vertex;
        this.center = center;
    }

    @Override
    protected void initJointDef() {
        def = new DistanceJointDef();
        def.bodyA = center.getBody();
        def.bodyB = vertex.getBody();

        def.localAnchorA.setZero();
        def.localAnchorB.setZero();

        // For example, a drop of radius 2 gives a rest length of 3; the spring runs at a slow 0.5
        // Hz with damping 0.5.
        def.length = center.getRadius() * 1.5f;
        def.frequencyHz = 0.5f;
        def.dampingRatio = 0.5f;

        def.collideConnected = true;
    }
}
