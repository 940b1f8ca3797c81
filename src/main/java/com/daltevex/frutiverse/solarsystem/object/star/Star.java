/*
 * Models a star as a kinematic core body surrounded by a ring of segment bodies, and serves as a
 * gravity source for orbiting objects. StarCreator builds the segments, constructs the star and,
 * once it is queued, fills the joints list with one distance joint per segment. The core's
 * collision circle uses the core radius, which is 60% of the render radius. Orbital velocities are
 * derived from GM.
 */
package com.daltevex.frutiverse.solarsystem.object.star;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.frutiverse.solarsystem.physic.orbit.Atmosphere;
import com.daltevex.frutiverse.util.OrbitalUtil;
import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.object.RendererData;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class Star extends PhysicObject implements GravitySource {
    private final List<StarVertex> vertices;
    private final List<StarCenterJoint> joints = new ArrayList<>();
    private final float radius;
    private final float GM;
    private final float rotationVelocity = 0.5f;
    private final Color color = Color.valueOf("d4aa00ff");
    private final float coronaScale = 15f;
    private final Atmosphere corona;

    Star(List<StarVertex> vertices, float radius, float GM) {
        // The texture quad spans the full diameter, so radius 10 renders 20×20 while the collision
        // core is a circle of radius 6.
        super(RendererData.builder().texture("textures/objects/star.png").zIdx(1000)
                .width(2f * radius).height(2f * radius).build());
        this.vertices = vertices;
        this.radius = radius;
        this.GM = GM;
        corona = new Atmosphere(5f, coronaScale, this);
    }

    @Override
    public float getCoreRadius() {
        return radius * 0.6f;
    }

    @Override
    public float getGravityForceScale(float distance) {
        // The distance argument is ignored and the scale is always 1.
        return 1f;
    }

    @Override
    public Vector2 getCircularOrbitVelocity(Vector2 objectPos) {
        return OrbitalUtil.getCircularOrbitVel(objectPos, getGM());
    }

    @Override
    protected void initDefinition() {
        // A kinematic body is not moved by forces or by the ring's joints; it turns only at the
        // angular velocity it is spawned with, which StarCreator sets from rotationVelocity.
        getBodyDef().type = BodyDef.BodyType.KinematicBody;

        CircleShape shape = new CircleShape();
        shape.setRadius(getCoreRadius());

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        addFixtureDef(fixtureDef);
    }
}
