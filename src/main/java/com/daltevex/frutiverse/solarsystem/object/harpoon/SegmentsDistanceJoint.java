/*
 * Links two neighbouring rope segments with a distance joint of fixed rest length and exposes the
 * joint's reaction force and the current distance between the segment centres.
 */
package com.daltevex.frutiverse.solarsystem.object.harpoon;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.daltevex.gamecore.world.object.JointObject;

public class SegmentsDistanceJoint extends JointObject<DistanceJointDef, DistanceJoint> {

    /**
     * Public and non-final, and read only when a joint definition is built, so changing it affects
     * only joints built afterwards.
     */
    public static float LENGTH = .25f;

    private final RopeSegment r1;
    private final RopeSegment r2;

    private final Vector2 dst = new Vector2();

    public SegmentsDistanceJoint(RopeSegment r1, RopeSegment r2) {
        this.r1 = r1;
        this.r2 = r2;
    }

    @Override
    protected void initJointDef() {
        def = new DistanceJointDef();
        def.bodyA = r1.getBody();
        def.bodyB = r2.getBody();

        def.localAnchorA.setZero();
        def.localAnchorB.setZero();

        def.length = LENGTH;
        def.dampingRatio = .1f;
        // A frequency of 0 turns off Box2D's spring softness, so the distance is held rigidly at
        // LENGTH.
        def.frequencyHz = 0.0f;
    }

    public float getForce(float timeStep) {
        // Passes timeStep straight to getReactionForce and returns only the vector's length,
        // discarding its direction.
        return joint.getReactionForce(timeStep).len();
    }

    public float getDistance() {
        // Distance between the segment centres, computed with the scratch vector. It stays near
        // 0.25 while the joint holds.
        return dst.set(r1.getPosition()).dst(r2.getPosition());
    }
}
