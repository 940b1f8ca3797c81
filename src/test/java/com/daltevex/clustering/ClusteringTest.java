/*
 * Checks clustering on rows of points one unit apart. A builder run checks the chaining, the
 * minimum size, the order by size, and the center and radius. Two single points check the range
 * bound on both sides.
 */
package com.daltevex.clustering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.PositionProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClusteringTest {

    private static void addRow(List<PositionProvider> points, float x, float y, int count) {
        for (int i = 0; i < count; i++) {
            // Each point gets its own vector, at x, x+1, … on the same y.
            Vector2 pos = new Vector2(x + i, y);
            points.add(() -> pos);
        }
    }

    @Test
    void groupsChainsOfNeighboursAndDropsSmallGroups() {
        List<PositionProvider> points = new ArrayList<>();
        addRow(points, 0, 0, 4);
        addRow(points, 100, 100, 6);
        addRow(points, -50, 40, 2);

        // Neighbours one unit apart chain into one group; the group of two is below the minimum.
        ClusteringBuilder<PositionProvider> builder = new ClusteringBuilder<>(1.5f, 3);
        points.forEach(builder::add);
        List<Cluster<PositionProvider>> clusters = builder.calculate();

        // The row of two is dropped because 2 < 3, which leaves two clusters.
        assertEquals(2, clusters.size());
        assertEquals(6, clusters.get(0).size());
        // The row from 100 to 105 has its mean at 102.5, and its end points lie 2.5 from it.
        assertEquals(new Vector2(102.5f, 100), clusters.get(0).getCenter());
        assertEquals(2.5f, clusters.get(0).getRadius(), 1e-4f);
        // The row of four at (0..3, 0) is far from the others, so it forms its own cluster after
        // the six.
        assertEquals(4, clusters.get(1).size());
    }

    @Test
    void pointsJustOutOfRangeStayApart() {
        List<PositionProvider> points = new ArrayList<>();
        addRow(points, 0, 0, 1);
        addRow(points, 2.01f, 0, 1);

        // The points are 2.01 apart: a range of 2 keeps them apart and 2.02 links them. A minimum
        // of 1 keeps single points as clusters.
        assertEquals(2, new Clustering<PositionProvider>(2, 1).calculate(points).size());
        assertEquals(1, new Clustering<PositionProvider>(2.02f, 1).calculate(points).size());
    }
}
