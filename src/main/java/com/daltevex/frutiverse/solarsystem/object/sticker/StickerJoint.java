/*
 * Attaches a sticker to a ship with a motorized, angle-limited revolute joint built from a
 * StickOnShip event. Adding the joint to the world points the sticker at it and adds the sticker
 * to the ship's stickers. Destroying the joint undoes both, which is what Sticker.isFree reflects.
 */
package com.daltevex.frutiverse.solarsystem.object.sticker;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.daltevex.frutiverse.ai.control.sticker.event.StickOnShip;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.world.object.JointObject;
import com.daltevex.gamecore.world.physic.PhysicWorld;

public class StickerJoint extends JointObject<RevoluteJointDef, RevoluteJoint> {
    private final Sticker sticker;
    private final Vector2 pos;
    final Ship ship;

    public StickerJoint(StickOnShip stick) {
        super();
        this.sticker = stick.getSticker();
        this.ship = stick.getShip();
        this.pos = stick.getPosition();
    }

    @Override
    protected void initJointDef() {
        def = new RevoluteJointDef();
        // initialize anchors both bodies at the world point pos and takes the reference angle from
        // their current angles. The next line then overrides the sticker's local anchor.
        def.initialize(ship.getBody(), sticker.getBody(), pos);
        // With width 0.3, this places the anchor 0.09 along the sticker's local x axis.
        def.localAnchorB.set(sticker.width * sticker.width, 0f);
        def.enableMotor = true;
        def.maxMotorTorque = 1f;
        // The motor turns at 3 rad/s with at most 1 N·m of torque, pressing the joint toward its
        // +0.2 rad limit.
        def.motorSpeed = 3f;

        def.enableLimit = true;
        def.lowerAngle = -0.2f;
        def.upperAngle = 0.2f;
    }

    @Override
    public void addToWorld(PhysicWorld world) {
        super.addToWorld(world);
        sticker.setJoint(this);
        ship.getStickers().add(sticker);
    }

    @Override
    public void destroy(World world) {
        super.destroy(world);
        sticker.setJoint(null);
        ship.getStickers().remove(sticker);
    }
}
