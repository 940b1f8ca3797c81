/*
 * Wraps Box2D shapes in VerticesProvider views so callers can read vertices without handling each
 * shape type. Polygon and chain views query the shape on every call, edge views expose the two
 * endpoints, and circle views approximate the rim with 11 points. Each view keeps one scratch
 * vector that forEach refills for every vertex.
 */
package com.daltevex.gamecore.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.function.Consumer;

public class VerticesProviderFactory {

    private VerticesProviderFactory() {
    }

    public static VerticesProvider create(Shape shape) {
        // Dispatch is on the shape's runtime type; any other type throws IllegalArgumentException.
        switch (shape.getType()) {
            case Edge:
                return create(((EdgeShape) shape));
            case Polygon:
                return create(((PolygonShape) shape));
            case Chain:
                return create(((ChainShape) shape));
            case Circle:
                return create(((CircleShape) shape));
            default:
                throw new IllegalArgumentException();
        }
    }

    public static VerticesProvider create(final PolygonShape shape) {
        return new VerticesProvider() {
            // forEach passes this same vector for every vertex, so a consumer that keeps vertices
            // must copy them.
            private final Vector2 tmp = new Vector2();

            @Override
            public void forEach(Consumer<Vector2> consumer) {
                // The count is re-read from the shape on each pass, so the view reflects the
                // shape's current vertices.
                for (int i = 0; i < shape.getVertexCount(); i++) {
                    shape.getVertex(i, tmp);
                    consumer.accept(tmp);
                }
            }

            @Override
            public Vector2 getVertex(int i, Vector2 vertex) {
                // Writes into the caller's vector, allocating nothing, and returns it for
                // chaining.
                shape.getVertex(i, vertex);
                return vertex;
            }

            @Override
            public int getVertexCount() {
                return shape.getVertexCount();
            }
        };
    }

    public static VerticesProvider create(final ChainShape shape) {
        return new VerticesProvider() {
            private final Vector2 tmp = new Vector2();

            @Override
            public void forEach(Consumer<Vector2> consumer) {
                // This view reuses its scratch vector the same way as the polygon view, so
                // consumers get one shared instance.
                for (int i = 0; i < shape.getVertexCount(); i++) {
                    shape.getVertex(i, tmp);
                    consumer.accept(tmp);
                }
            }

            @Override
            public Vector2 getVertex(int i, Vector2 vertex) {
                shape.getVertex(i, vertex);
                return vertex;
            }

            @Override
            public int getVertexCount() {
                return shape.getVertexCount();
            }
        };
    }

    public static VerticesProvider create(final EdgeShape shape) {
        return new VerticesProvider() {
            private final Vector2 tmp = new Vector2();

            @Override
            public void forEach(Consumer<Vector2> consumer) {
                shape.getVertex1(tmp);
                consumer.accept(tmp);
                shape.getVertex2(tmp);
                consumer.accept(tmp);
            }

            @Override
            public Vector2 getVertex(int i, Vector2 vertex) {
                // Indexes other than 0 and 1 leave the vector as it was passed in.
                if (i == 0) {
                    shape.getVertex1(vertex);
                } else if (i == 1) {
                    shape.getVertex2(vertex);
                }
                return vertex;
            }

            @Override
            public int getVertexCount() {
                return 2;
            }
        };
    }

    public static VerticesProvider create(final CircleShape shape) {
        return new VerticesProvider() {
            private final Vector2 tmp = new Vector2();
            // Eleven rim points, spaced 2π/11 radians (about 0.571) apart.
            private final int count = 11;

            @Override
            public void forEach(Consumer<Vector2> consumer) {
                final float step = MathUtils.PI2 / count;
                // Starts at angle 0 with the radius along x; each point is shifted by the circle's
                // local position.
                Vector2 point = new Vector2(shape.getRadius(), 0);
                for (int i = 0; i < count; i++) {
                    tmp.set(point).add(shape.getPosition());
                    consumer.accept(tmp);
                    // Rotating incrementally accumulates float error, so the last point may differ
                    // slightly from getVertex(10).
                    point.rotateRad(step);
                }
            }

            @Override
            public Vector2 getVertex(int i, Vector2 vertex) {
                // The angle is computed directly from the index, so index i matches the i-th
                // forEach point, and index 11 lands back on index 0.
                float angle = MathUtils.PI2 / count * i;
                vertex.set(shape.getRadius(), 0).rotateRad(angle).add(shape.getPosition());
                return vertex;
            }

            @Override
            public int getVertexCount() {
                return count;
            }
        };
    }
}
