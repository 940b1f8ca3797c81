/*
 * Models a harpoon projectile: a small, fast dynamic circle at the head of a rope of segments. The
 * Rope object owns the segment list and the owning ship, and the harpoon delegates ownership and
 * extension checks to it. shipJoint links a rope segment to the ship. harpoonJoint, when set,
 * means the harpoon is pinned to a target, and that blocks further rope growth.
 */
package com.daltevex.frutiverse.solarsystem.object.harpoon;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class Harpoon extends OrbitObject {

    @Getter
    private final Rope rope;
    @Getter
    @Setter
    private SegmentShipJoint shipJoint;

    @Getter
    @Setter
    private HarpoonJoint harpoonJoint;
    /**
     * Holds distance joints, each of which joins two rope segments.
     */
    @Getter
    private final List<SegmentsDistanceJoint> joints = new ArrayList<>();
    @Getter
    private final float radius = .15f;

    public Harpoon(Ship owner) {
        rope = new Rope();
        rope.setOwner(owner);
        // Rope segments use the same scale of 5, so the harpoon and its rope respond to gravity
        // alike.
        gravityScale = 5;
    }

    @Override
    protected void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.DynamicBody;
        // Bullet mode turns on continuous collision, so this small, fast body does not pass
        // through thin bodies between steps.
        getBodyDef().bullet = true;
        getBodyDef().angularDamping = .9f;

        CircleShape circle = new CircleShape();
        circle.setRadius(radius);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;

        fixtureDef.density = 1f;
        fixtureDef.restitution = .1f;
        fixtureDef.friction = .5f;

        addFixtureDef(fixtureDef);
    }

    @Override
    public long getStartingHp() {
        return 50000;
    }

    public void addRope(RopeSegment segment) {
        rope.add(segment);
    }

    public RopeSegment getLastRopeSegment() {
        return rope.getLastSegment();
    }

    public boolean canExtend() {
        // False once the rope has grown past MAX_SIZE or while the harpoon is pinned to a target.
        // HarpoonJoint.destroy clears that pin.
        return rope.canExtend() && harpoonJoint == null;
    }

    public boolean shouldExtend() {
        return rope.shouldExtend();
    }

    public Ship getOwner() {
        return rope.getOwner();
    }

    public void setOwner(Ship owner) {
        rope.setOwner(owner);
    }

    @Override
    public float getDragCoef() {
        return .1f;
    }

    @Override
    public float getReferenceArea() {
        return .1f;
    }

    @Override
    public float getArea() {
        return .3f;
    }

    @Override
    public float getMaxRadius() {
        return radius;
    }

    @Override
    public float getMaxSpaceSpeedScale() {
        return 3.5f;
    }
}
