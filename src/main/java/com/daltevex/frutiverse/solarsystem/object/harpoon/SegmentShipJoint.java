/*
 * Ties a rope segment's centre to the ship's origin with a revolute joint and reports when the gap
 * between them exceeds maxLength.
 */
package com.daltevex.frutiverse.solarsystem.object.harpoon;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.world.object.JointObject;

import lombok.Getter;

public class SegmentShipJoint extends JointObject<RevoluteJointDef, RevoluteJoint> {

    @Getter
    private final RopeSegment rope;
    @Getter
    private final Ship ship;
    @Getter
    private final float maxLength = 0.1f;

    /**
     * Scratch vectors reused by getDistance.
     */
    private final Vector2 posA = new Vector2();
    private final Vector2 posB = new Vector2();

    public SegmentShipJoint(RopeSegment rope, Ship ship) {
        this.rope = rope;
        this.ship = ship;
    }

    @Override
    protected void initJointDef() {
        def = new RevoluteJointDef();
        def.bodyA = rope.getBody();
        def.bodyB = ship.getBody();

        def.localAnchorA.set(0, 0);
        def.localAnchorB.set(0, 0);
    }

    /**
     * With the zero anchors set above, this is simply the distance between the segment's position
     * and the ship's position.
     */
    public float getDistance() {
        posA.set(joint.getLocalAnchorA()).add(rope.getPosition());
        posB.set(joint.getLocalAnchorB()).add(ship.getPosition());

        return posA.dst(posB);
    }

    public boolean shouldExtend(float timeStep) {
        joint.getReactionForce(timeStep);
        // True once the gap passes 0.1. Positions 0.15 apart return true, and positions 0.05 apart
        // return false.
        return getDistance() > maxLength;
    }
}
