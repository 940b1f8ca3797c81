package com.daltevex.frutiverse.solarsystem.object.star;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.daltevex.gamecore.world.object.JointObject;

/**
 * Soft spring tying one outline segment to the star core.
 */
public class StarCenterJoint extends JointObject<DistanceJointDef, DistanceJoint> {
    private final StarVertex vertex;
    private final Star center;

    public StarCenterJoint(StarVertex vertex, Star center) {
        super();
        this.vertex = vertex;
        this.center = center;
    }

    @Override
    protected void initJointDef() {
        def = new DistanceJointDef();
        def.bodyA = center.getBody();
        def.bodyB = vertex.getBody();
        // Taken from the vertex position relative to the core, so the anchor direction is fixed by
        // where the vertex was spawned.
        Vector2 offset = vertex.getPosition().cpy().sub(center.getBody().getPosition());
        float angleRad = offset.angleRad();
        // anchor on the core surface, in the direction of the vertex
        def.localAnchorA.set(center.getCoreRadius(), 0).setAngleRad(angleRad);
        def.localAnchorB.setZero();
        // Rest length is about 91.5% of the anchor distance plus up to 0.8 of random slack, so the
        // outline is pulled inward unevenly.
        def.length = (offset.len() - center.getCoreRadius()) * 0.915f + MathUtils.random(-0.8f, 0.8f);
        def.frequencyHz = 0.15f;
        def.dampingRatio = 0.15f;
        def.collideConnected = true;
    }

    public void setLength(float length) {
        float base = def.localAnchorA.dst(def.localAnchorB);
        // The argument is a total length; the anchor-to-anchor base is subtracted before it is
        // passed to the joint.
        joint.setLength(length - base);
    }
}
