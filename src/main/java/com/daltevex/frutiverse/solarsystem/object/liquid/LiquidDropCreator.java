/*
 * Builds a soft-body liquid drop by queueing bodies and joints with a PhysicWorldCreator. It
 * places 21 thin box segments along the edges of a circle of the given radius and joins neighbours
 * into a closed ring. It then adds a centre LiquidDrop holding that ring and cross-joins each
 * segment to a roughly opposite one. Every body starts with the same velocity, and segment
 * positions are computed around the origin and then shifted by pos.
 */
package com.daltevex.frutiverse.solarsystem.object.liquid;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.utils.VerticesUtil;
import com.daltevex.gamecore.world.object.JointInfo;
import com.daltevex.gamecore.world.object.ObjectCreator;
import com.daltevex.gamecore.world.object.SpawnInfo;
import com.daltevex.gamecore.world.physic.PhysicWorldCreator;

import java.util.ArrayList;
import java.util.List;

public class LiquidDropCreator extends ObjectCreator {
    private final float radius;
    private final Vector2 pos;
    private final Vector2 vel;
    /**
     * A scratch vector reused for every edge, so only the copy made from it may be kept.
     */
    private final Vector2 delta = new Vector2();

    public LiquidDropCreator(float radius, Vector2 pos, Vector2 vel) {
        this.radius = radius;
        this.pos = pos;
        this.vel = vel;
    }

    @Override
    public void create(PhysicWorldCreator creator) {
        // The circle is built around the origin; pos is added to each segment's position later.
        final Vector2[] vertices = VerticesUtil.createCircleVertices(radius, Vector2.Zero, 21, 0);
        final List<LiquidDropVertex> dropVertices = createVertices(vertices, creator);
        createJoints(creator, dropVertices);
        final LiquidDrop drop = new LiquidDrop(dropVertices, radius);
        creator.addToCreate(SpawnInfo.builder(drop)
                .position(pos)
                .velocity(vel)
                .build());

        // Connect each vertex with the one on the opposite side of the drop
        for (int i = 0; i < dropVertices.size(); i++) {
            LiquidDropVertex v1 = dropVertices.get(i);
            // With 21 segments, size / 2 is 10, so segment i joins segment (i + 10) mod 21, for
            // example 0 with 10 and 15 with 4; this gives 21 distinct cross joints.
            LiquidDropVertex v2 = dropVertices.get((i + dropVertices.size() / 2) % dropVertices.size());

            LiquidDropCenterJoint2 joint = new LiquidDropCenterJoint2(v1, v2);
            creator.addToCreate(JointInfo.builder()
                    .joint(joint)
                    .build());
        }
    }

    private static void createJoints(PhysicWorldCreator creator, List<LiquidDropVertex> dropVertices) {
        for (int i = 0; i < dropVertices.size(); i++) {
            LiquidDropVertex v1 = dropVertices.get(i);
            // The modulo closes the ring, joining the last segment, index 20, back to index 0.
            LiquidDropVertex v2 = dropVertices.get((i + 1) % dropVertices.size());
            LiquidDropVertexJoint joint = new LiquidDropVertexJoint(v1, v2);
            creator.addToCreate(JointInfo.builder()
                    .joint(joint)
                    .build());
        }
    }

    private List<LiquidDropVertex> createVertices(Vector2[] vertices, PhysicWorldCreator creator) {
        List<LiquidDropVertex> dropVertices = new ArrayList<>(vertices.length);
        for (int i = 0; i < vertices.length; i++) {
            Vector2 from = vertices[i];
            Vector2 to = vertices[((i + 1) % vertices.length)];
            // delta becomes half of the edge vector, so from + delta is the edge's midpoint and
            // delta's angle is the edge direction.
            delta.set(to).sub(from).scl(0.5f);
            Vector2 center = delta.cpy().add(from);
            float angle = delta.angleRad();
            // The segment's width is the edge length, so neighbouring boxes meet end to end where
            // LiquidDropVertexJoint anchors them.
            LiquidDropVertex v = new LiquidDropVertex(to.dst(from));
            dropVertices.add(v);
            creator.addToCreate(SpawnInfo.builder(v)
                    .position(center.add(pos))
                    .velocity(vel)
                    .angleRad(angle)
                    .build());
        }
        return dropVertices;
    }
}
