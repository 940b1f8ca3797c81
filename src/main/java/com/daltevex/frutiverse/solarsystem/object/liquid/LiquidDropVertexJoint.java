/*
 * Pins the right end of one segment, at +width/2 on its local x axis, to the left end of the next
 * segment, at −width/2, so neighbouring boxes stay joined at their ends.
 */
package com.daltevex.frutiverse.solarsystem.object.liquid;

import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.daltevex.gamecore.world.object.JointObject;

public class LiquidDropVertexJoint extends JointObject<DistanceJointDef, DistanceJoint> {
    private final LiquidDropVertex v1;
    private final LiquidDropVertex v2;

    public LiquidDropVertexJoint(LiquidDropVertex v1, LiquidDropVertex v2) {
        this.v1 = v1;
        this.v2 = v2;
    }

    @Override
    protected void initJointDef() {
        def = new DistanceJointDef();
        def.bodyA = v1.getBody();
        def.bodyB = v2.getBody();

        def.localAnchorA.set(v1.getWidth() / 2, 0);
        def.localAnchorB.set(-v2.getWidth() / 2, 0);

        def.frequencyHz = 5f;
        def.dampingRatio = 0.5f;
        // A rest length of 0 pulls the two anchors together with a 5 Hz spring, stiffer than the
        // 0.5 Hz and 1 Hz joints to the centre and across the drop.
        def.length = 0;
    }
}
