/*
 * Pins the end of one star segment to the start of the next with a revolute joint, which lets the
 * ring bend freely at each corner.
 */
package com.daltevex.frutiverse.solarsystem.object.star;

import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.object.JointObject;

public class StarVertexJoint extends JointObject<RevoluteJointDef, RevoluteJoint> {
    private final StarVertex v1;
    private final StarVertex v2;

    public StarVertexJoint(StarVertex v1, StarVertex v2) {
        super();
        this.v1 = v1;
        this.v2 = v2;
    }

    @Override
    protected void initJointDef() {
        def = new RevoluteJointDef();
        def.bodyA = v1.getBody();
        def.bodyB = v2.getBody();
        // The reference angle is the bodies' angle difference at creation, normalized, so their
        // spawn orientation counts as zero relative rotation.
        def.referenceAngle = VectorUtil.normalizeAngleRad(def.bodyB.getAngle() - def.bodyA.getAngle());
        // joins the end of the first segment to the start of the second
        def.localAnchorA.set(v1.getWidth() / 2f, 0);
        def.localAnchorB.set(-v2.getWidth() / 2f, 0);
    }
}
