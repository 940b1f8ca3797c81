/*
 * Spawns a harpoon, its first rope segment and the joint between them through a
 * PhysicWorldCreator, then hands the harpoon to a callback once creation is done.
 */
package com.daltevex.frutiverse.solarsystem.object.harpoon;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.world.object.JointInfo;
import com.daltevex.gamecore.world.object.ObjectCreator;
import com.daltevex.gamecore.world.object.SpawnInfo;
import com.daltevex.gamecore.world.physic.PhysicWorldCreator;

import java.util.function.Consumer;

public class HarpoonCreator extends ObjectCreator {

    private final Ship ship;
    private final Consumer<Harpoon> callback;
    private final Vector2 position;
    private final Vector2 velocity;

    private Harpoon harpoon;

    public HarpoonCreator(Ship ship, Vector2 position, Vector2 velocity, Consumer<Harpoon> callback) {
        this.ship = ship;
        this.callback = callback;
        this.position = position;
        this.velocity = velocity;
    }

    /**
     * The harpoon and the segment get the same position and velocity. The joint is queued last
     * because its definition reads both bodies. The harpoon's constructor already set the rope's
     * owner, so the new segment reports that ship.
     */
    @Override
    public void create(PhysicWorldCreator world) {
        this.harpoon = new Harpoon(ship);
        world.addToCreate(SpawnInfo.builder(harpoon).position(position).velocity(velocity).build());

        RopeSegment rope = new RopeSegment();
        harpoon.addRope(rope);
        world.addToCreate(SpawnInfo.builder(rope).position(position).velocity(velocity).build());

        HarpoonRopeJoint harpoonRopeJoint = new HarpoonRopeJoint(harpoon, rope);
        world.addToCreate(new JointInfo(harpoonRopeJoint));
    }

    @Override
    public void created() {
        callback.accept(harpoon);
    }
}
