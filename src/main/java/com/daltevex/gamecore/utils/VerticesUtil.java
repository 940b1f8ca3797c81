/*
 * Builds and transforms vertex arrays (circles, boxes, moves, rotations, flattening, pruning
 * near-duplicates) and finds shape centroids. calculateCenter works in three static scratch
 * vectors and returns the shared center vector, which its next call overwrites.
 */
package com.daltevex.gamecore.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;
import com.daltevex.gamecore.ai.LocationProvider;
import com.daltevex.gamecore.utils.math.BoundingBox;

public class VerticesUtil {
    /**
     * Squared 0.02, so distances compare without a square root.
     */
    private static final float MIN_DST2 = 0.02f * 0.02f;

    private static final Vector2 from = new Vector2();
    private static final Vector2 to = new Vector2();
    private static final Vector2 center = new Vector2();

    private VerticesUtil() {
    }

    /**
     * Keeps a vertex only if it lies more than 0.02 from its successor, with the last wrapping to
     * the first: in (0,0),(0.01,0),(1,0) only the first is dropped, and a lone vertex is dropped
     * against itself.
     */
    public static Vector2[] removeCloseVertices(Vector2[] vertices) {
        Array<Vector2> result = new Array<>(true, vertices.length, Vector2.class);
        for (int i = 0; i < vertices.length; i++) {
            Vector2 v1 = vertices[i];
            Vector2 v2 = vertices[(i + 1) % vertices.length];
            float dst2 = v1.dst2(v2);
            if (dst2 > MIN_DST2) {
                result.add(v1);
            }
        }
        return result.shrink();
    }

    public static float[] toFloatArray(Vector2[] vertices) {
        float[] result = new float[vertices.length * 2];
        for (int i = 0, j = 0; i < vertices.length; i++, j += 2) {
            result[j] = vertices[i].x;
            result[j + 1] = vertices[i].y;
        }
        return result;
    }

    public static Vector2[] createCircleVertices(float radius) {
        return createCircleVertices(radius, Vector2.Zero, 15, 0);
    }

    public static Vector2[] createCircleVertices(float radius, Vector2 centerPos, int count, float angleRadOff) {
        final float step = MathUtils.PI2 / count;
        Vector2[] vertices = new Vector2[count];
        Vector2 point = new Vector2(radius, 0);
        point.setAngleRad(angleRadOff);
        for (int i = 0; i < count; i++) {
            // Copies each point, so further rotation of point leaves stored vertices unchanged.
            vertices[i] = point.cpy().add(centerPos);
            point.rotateRad(step);
        }
        return vertices;
    }

    public static Vector2[] createBoxVertices(float width, float height, Vector2 center, float angleRad) {
        // Corners run counter-clockwise with y up, starting from bottom-left; each is rotated
        // about the box centre and then moved to center.
        return new Vector2[]{
                createBoxVertex(-width / 2, -height / 2, center, angleRad),
                createBoxVertex(width / 2, -height / 2, center, angleRad),
                createBoxVertex(width / 2, height / 2, center, angleRad),
                createBoxVertex(-width / 2, height / 2, center, angleRad),
        };
    }

    private static Vector2 createBoxVertex(float x, float y, Vector2 center, float angleRad) {
        return new Vector2(x, y).rotateRad(angleRad).add(center);
    }

    public static void move(Vector2[] vertices, Vector2 dir) {
        // Mutates the given vectors in place; rotateRad below turns them about the origin.
        for (Vector2 vertex : vertices) {
            vertex.add(dir);
        }
    }

    public static void rotateRad(Vector2[] vertices, float angleRad) {
        for (Vector2 vertex : vertices) {
            vertex.rotateRad(angleRad);
        }

    }

    public static Vector2 calculateCenter(Shape shape) {
        center.setZero();
        VerticesProvider vertices = VerticesProviderFactory.create(shape);
        if (vertices.getVertexCount() == 2) {
            // For an edge this gives the midpoint; add copies the scratch values, so forEach's
            // reuse does no harm.
            vertices.forEach(center::add);
            center.scl(.5f);
            return center;
        } else {
            float area = 0;
            // Vertices are shifted by this offset and it is added back, so the centroid does not
            // depend on its value; only the size of the intermediate products does.
            Vector2 offset = new BoundingBox(vertices).getCenter();
            // Polygon centroid; the last edge wraps back to the first vertex
            int count = vertices.getVertexCount();
            for (int i = 0; i < count; i++) {
                vertices.getVertex(i, from).sub(offset);
                vertices.getVertex((i + 1) % count, to).sub(offset);

                // These are shoelace terms. For the square (0,0),(1,0),(1,1),(0,1) with offset
                // (0.5,0.5), each a is 0.5, the area is 1, and the weighted sums cancel, giving
                // (0.5,0.5).
                float a = from.x * to.y - to.x * from.y;
                area += a;
                center.x += (from.x + to.x) * a;
                center.y += (from.y + to.y) * a;
            }
            area = (float) (area * .5);
            center.scl(1 / (6 * area));
            center.add(offset);
        }
        return center;
    }

    public static Vector2 calculateCenter(Shape shape, LocationProvider owner) {
        Vector2 center = calculateCenter(shape);
        // Converts the local centroid to world coordinates: rotate by the owner's angle, then
        // translate; the result is still the shared vector.
        center.rotateRad(owner.getAngleRad());
        center.add(owner.getPosition());
        return center;
    }
}
