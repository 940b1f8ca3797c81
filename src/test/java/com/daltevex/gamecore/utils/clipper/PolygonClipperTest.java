/*
 * Tests the boolean operations of PolygonClipper and the accumulating PolygonJoiner on
 * axis-aligned squares, checking piece counts, corner counts and total area. Areas are summed from
 * the absolute area of each resulting polygon, so vertex winding does not affect them.
 */
package com.daltevex.gamecore.utils.clipper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.math.GeometryUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import org.junit.jupiter.api.Test;

class PolygonClipperTest {

    /**
     * Corners run counter-clockwise from (x, y), with y pointing up.
     */
    private static Vector2[] square(float x, float y, float size) {
        return new Vector2[]{new Vector2(x, y), new Vector2(x + size, y), new Vector2(x + size, y + size),
                new Vector2(x, y + size)};
    }

    private static float area(List<Vector2[]> polygons) {
        float area = 0;
        for (Vector2[] polygon : polygons) {
            // GeometryUtils.polygonArea takes interleaved x and y floats, so each polygon is
            // flattened first.
            float[] flat = new float[polygon.length * 2];
            for (int i = 0; i < polygon.length; i++) {
                flat[2 * i] = polygon[i].x;
                flat[2 * i + 1] = polygon[i].y;
            }
            area += Math.abs(GeometryUtils.polygonArea(flat, 0, flat.length));
        }
        return area;
    }

    @Test
    void differenceOfOverlappingSquaresLeavesAnLShape() {
        // 2x2 square less its overlap of 1x1 with the other square: area 3, six corners.
        List<Vector2[]> result = PolygonClipper.clip(square(0, 0, 2), square(1, 1, 2));

        assertEquals(1, result.size());
        assertEquals(6, result.get(0).length);
        assertEquals(3f, area(result), 1e-3f);
    }

    @Test
    void joinerUnitesOverlappingSquaresAndKeepsTheResult() {
        PolygonJoiner joiner = new PolygonJoiner();

        List<Vector2[]> first = joiner.join(List.of(square(0, 0, 2), square(1, 1, 2)));
        assertEquals(1, first.size());
        // Union of the two 2x2 squares: 4 + 4 minus the 1x1 overlap gives 7.
        assertEquals(7f, area(first), 1e-3f);

        // A later join adds to the shapes joined before; a distant square stays a separate piece.
        List<Vector2[]> second = joiner.join(List.<Vector2[]>of(square(10, 10, 1)));
        assertEquals(2, second.size());
        // The second result still holds the first union: 7 plus 1 for the unit square at (10, 10)
        // gives 8, in two pieces.
        assertEquals(8f, area(second), 1e-3f);
    }

    @Test
    void clipThatMissesLeavesTheSubject() {
        Vector2[] subject = square(0, 0, 1);

        List<Vector2[]> difference = PolygonClipper.clip(subject, square(5, 5, 1));
        assertEquals(1, difference.size());
        assertTrue(PolygonClipper.equals(difference.get(0), subject));

        // The builder form with INTERSECTION: disjoint squares share no area, so no polygon comes
        // back.
        List<Vector2[]> intersection = new PolygonClipper().addSubject(subject).addClip(square(5, 5, 1))
                .clip(ClipType.INTERSECTION);
        assertTrue(intersection.isEmpty());
    }

    @Test
    void filterClipsDropsPiecesEqualToAClip() {
        // Union of two disjoint squares gives both back; the one equal to the clip is filtered out.
        List<Vector2[]> result = new PolygonClipper().addSubject(square(0, 0, 1)).addClip(square(3, 0, 1))
                .filterClips().clip(ClipType.UNION);

        assertEquals(1, result.size());
        assertTrue(PolygonClipper.equals(result.get(0), square(0, 0, 1)));
    }
}
