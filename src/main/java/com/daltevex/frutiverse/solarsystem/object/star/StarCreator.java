/*
 * Builds a star and queues every body and joint on the world creator. The first step is a ring of
 * segment bodies spawned at the edge midpoints of a circle, offset by pos. Neighbouring segments
 * are then pinned end to end with revolute joints. Finally the star is queued, and each segment
 * gets a distance joint to it. created() passes to the callback the star stored by create(), so
 * create() must run first or the callback receives null.
 */
package com.daltevex.frutiverse.solarsystem.object.star;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.utils.VerticesUtil;
import com.daltevex.gamecore.world.object.JointInfo;
import com.daltevex.gamecore.world.object.ObjectCreator;
import com.daltevex.gamecore.world.object.SpawnInfo;
import com.daltevex.gamecore.world.physic.PhysicWorldCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class StarCreator extends ObjectCreator {
    private final Consumer<Star> callback;
    private final float radius;
    private final float GM;
    private final Vector2 delta = new Vector2();
    private final Vector2 pos, vel;
    protected Star star;

    public StarCreator(float radius, float GM,
                       Consumer<Star> callback) {
        this(radius, GM, new Vector2(), new Vector2(), callback);
    }

    public StarCreator(float radius, float GM, Vector2 pos, Vector2 vel,
                       Consumer<Star> callback) {
        this.radius = radius;
        this.GM = GM;
        this.pos = pos;
        this.vel = vel;
        this.callback = callback;
    }

    @Override
    public void create(PhysicWorldCreator creator) {
        // The outline is built around the origin, and each segment is shifted by pos only when it
        // is spawned.
        Vector2[] vertices = VerticesUtil.createCircleVertices(radius, Vector2.Zero, 31, 0);

        List<StarVertex> starVertices = createVertices(vertices, creator);
        createJoints(creator, starVertices);

        star = new Star(starVertices, radius, GM);
        creator.addToCreate(SpawnInfo.builder(star)
                .position(pos)
                .velocity(vel)
                .angularVelocity(star.getRotationVelocity())
                .build());
        // Center joints come after the star is queued because each joint needs the star. Each
        // joint's anchor and length are computed later, when its definition reads both bodies'
        // positions.
        for (StarVertex vertex : starVertices) {
            StarCenterJoint joint = new StarCenterJoint(vertex, star);
            creator.addToCreate(JointInfo.builder().joint(joint).build());
            star.getJoints().add(joint);
        }
    }

    @Override
    public void created() {
        callback.accept(star);
    }

    // one segment body per circle edge, placed at the edge midpoint and rotated along it
    private List<StarVertex> createVertices(Vector2[] vertices, PhysicWorldCreator creator) {
        List<StarVertex> dropVertices = new ArrayList<>(vertices.length);
        for (int i = 0; i < vertices.length; i++) {
            Vector2 from = vertices[i];
            // The modulo wraps the last point back to the first, closing the ring, so n points
            // yield n segments.
            Vector2 to = vertices[(i + 1) % vertices.length];
            // delta holds half the edge vector, and the shared field is reused on each pass. For
            // example, from (1,0) to (0,1) gives delta (-0.5,0.5), a midpoint of (0.5,0.5) and an
            // angle of 3π/4.
            delta.set(to).sub(from).scl(0.5f);
            Vector2 center = delta.cpy().add(from);
            float angle = delta.angleRad();

            StarVertex v = new StarVertex(to.dst(from));
            dropVertices.add(v);

            // Each segment inherits the star's spawn velocity, so the ring moves together with the
            // core.
            creator.addToCreate(SpawnInfo.builder(v).position(center.add(pos)).velocity(vel).angleRad(angle).build());
        }
        return dropVertices;
    }

    private void createJoints(PhysicWorldCreator creator, List<StarVertex> starVertices) {
        // The same wraparound applies here, so the last segment is jointed to the first.
        for (int i = 0; i < starVertices.size(); i++) {
            StarVertex v1 = starVertices.get(i);
            StarVertex v2 = starVertices.get((i + 1) % starVertices.size());
            StarVertexJoint joint = new StarVertexJoint(v1, v2);
            creator.addToCreate(JointInfo.builder().joint(joint).build());
        }
    }
}
