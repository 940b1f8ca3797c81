/*
 * Computes an axis-aligned box around a set of 2D points. Some constructors first rotate each
 * point about the origin by an angle in radians and then translate it by an offset. Every
 * constructor seeds lower and upper with the first point and then widens them point by point with
 * min and max. Width, height, area and center are all read from those two corners afterwards.
 */
package com.daltevex.gamecore.utils.math;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.daltevex.gamecore.utils.VerticesProvider;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

@ToString
public class BoundingBox {

    /**
     * Lombok's getter returns the live vector, not a copy, so a caller that mutates it changes
     * this box.
     */
    @Getter
    private final Vector2 lower = new Vector2();

    @Getter
    private final Vector2 upper = new Vector2();

    /**
     * Scratch vector reused for every transformed point, so no vector is allocated per vertex.
     */
    private final Vector2 tmp = new Vector2();

    public BoundingBox(Array<Vector2> vertices) {
        this(vertices.toArray(Vector2.class));
    }

    public BoundingBox(Vector2[] vertices) {
        this(Collections.singletonList(vertices));
    }

    public BoundingBox(List<Vector2[]> vertices) {
        // With a zero offset and a zero angle, the points are used unchanged.
        this(vertices, Vector2.Zero, 0f);
    }

    public BoundingBox(Vector2[] vertices, Vector2 posOff, float angleRadOff) {
        this(Collections.singletonList(vertices), posOff, angleRadOff);
    }

    public BoundingBox(List<Vector2[]> vertices, Vector2 posOff, float angleRadOff) {
        // Requires a non-empty list whose first array holds at least one point. Rotation happens
        // before translation: point (1,0) with angle π/2 and offset (5,5) becomes (0,1) and then
        // (5,6).
        lower.set(vertices.get(0)[0]).rotateRad(angleRadOff).add(posOff);
        upper.set(lower);

        // The first point is visited again, which has no effect, and empty arrays after the first
        // are simply skipped.
        vertices.forEach(arr -> {
            for (int i = 0; i < arr.length; i++) {
                tmp.set(arr[i]).rotateRad(angleRadOff).add(posOff);
                lower.x = Math.min(lower.x, tmp.x);
                lower.y = Math.min(lower.y, tmp.y);

                upper.x = Math.max(upper.x, tmp.x);
                upper.y = Math.max(upper.y, tmp.y);
            }
        });
    }

    public BoundingBox(float[] vertices) {
        this(Vector2.Zero, 0f, vertices);
    }

    public BoundingBox(Vector2 posOff, float angleRadOff, float... vertices) {
        // Coordinates are interleaved as x,y pairs, so the length must be even and at least two;
        // an odd length makes vertices[i + 1] run past the end.
        lower.set(vertices[0], vertices[1]).rotateRad(angleRadOff).add(posOff);
        upper.set(lower);

        // Starts at index 2 because the first pair already seeded both corners.
        for (int i = 2; i < vertices.length; i += 2) {
            tmp.set(vertices[i], vertices[i + 1]).rotateRad(angleRadOff).add(posOff);
            lower.x = Math.min(lower.x, tmp.x);
            lower.y = Math.min(lower.y, tmp.y);

            upper.x = Math.max(upper.x, tmp.x);
            upper.y = Math.max(upper.y, tmp.y);
        }
    }

    public BoundingBox(VerticesProvider vertices) {
        // No rotation or offset is applied here; points are used exactly as the provider gives
        // them.
        vertices.getVertex(0, lower);
        upper.set(lower);
        vertices.forEach(v -> {
            tmp.set(v);
            lower.x = Math.min(lower.x, tmp.x);
            lower.y = Math.min(lower.y, tmp.y);

            upper.x = Math.max(upper.x, tmp.x);
            upper.y = Math.max(upper.y, tmp.y);
        });
    }

    public float getWidth() {
        return upper.x - lower.x;
    }

    public float getHeight() {
        return upper.y - lower.y;
    }

    public float getArea() {
        return getWidth() * getHeight();
    }

    public Vector2 getCenter() {
        // Works on a copy, so lower keeps its value; for lower (0,0) and upper (4,2) the result is
        // (2,1).
        return lower.cpy().add(upper).scl(0.5f);
    }

    public float getLowerX() {
        return lower.x;
    }

    public float getLowerY() {
        return lower.y;
    }

    public float getUpperX() {
        return upper.x;
    }

    public float getUpperY() {
        return upper.y;
    }
}
