/*
 * Joins two vertex bodies with a distance spring anchored at their origins; LiquidDropCreator
 * pairs vertices on opposite sides of the drop.
 */
package com.daltevex.frutiverse.solarsystem.object.liquid;

import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.daltevex.gamecore.world.object.JointObject;

public class LiquidDropCenterJoint2 extends JointObject<DistanceJointDef, DistanceJoint> {
    private final LiquidDropVertex v1;
    private final LiquidDropVertex v2;

    public LiquidDropCenterJoint2(LiquidDropVertex v1, LiquidDropVertex v2) {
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

        // The rest length is 1.2 times the distance when the joint is built, for example 2.4 for a
        // gap of 2, so the spring pushes the pair apart.
        def.length = v1.getDistance(v2) * 1.2f;
        def.frequencyHz = 1f;
        def.dampingRatio = 0.1f;
    }
}
