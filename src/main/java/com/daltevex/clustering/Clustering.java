/*
 * Finds connected groups by a flood fill over a uniform grid. calculate copies every position and
 * puts each item index into a square cell of side range, keyed by a packed long. From each
 * unvisited index it then grows one cluster with a stack, testing only the items in the 3x3 cells
 * around each popped item. Groups below minCount are dropped and the rest ordered by size.
 */
package com.daltevex.clustering;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.PositionProvider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups objects that are linked by a chain of neighbours, each no farther than range from the
 * next; groups with fewer than minCount members are dropped. The biggest group comes first.
 */
public class Clustering<T extends PositionProvider> {

    /**
     * Serves both as the link distance and as the grid's cell side.
     */
    private final float range;
    private final int minCount;

    public Clustering(float range, int minCount) {
        this.range = range;
        this.minCount = minCount;
    }

    /**
     * Positions are read once at the start, so objects may move while this runs on another thread.
     */
    public List<Cluster<T>> calculate(Collection<T> objects) {
        // Copying into a list fixes each object's index, which positions, visited and the cell
        // lists all share.
        List<T> items = new ArrayList<>(objects);
        Vector2[] positions = new Vector2[items.size()];
        Map<Long, List<Integer>> cells = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            positions[i] = items.get(i).getPosition().cpy();
            // Since a cell is range wide, any point within range lies in the same or an adjacent
            // cell. With range 20, x=39 is in cell 1 and x=41 in cell 2.
            cells.computeIfAbsent(cellKey(cell(positions[i].x), cell(positions[i].y)), k -> new ArrayList<>()).add(i);
        }

        List<Cluster<T>> clusters = new ArrayList<>();
        // An index is marked when pushed, not when popped, so it enters the stack at most once.
        boolean[] visited = new boolean[items.size()];
        Deque<Integer> open = new ArrayDeque<>();
        for (int start = 0; start < items.size(); start++) {
            if (visited[start]) {
                continue;
            }
            Cluster<T> cluster = new Cluster<>();
            visited[start] = true;
            open.push(start);
            while (!open.isEmpty()) {
                int current = open.pop();
                cluster.add(items.get(current));
                int cx = cell(positions[current].x);
                int cy = cell(positions[current].y);
                for (int x = cx - 1; x <= cx + 1; x++) {
                    for (int y = cy - 1; y <= cy + 1; y++) {
                        for (int other : cells.getOrDefault(cellKey(x, y), List.of())) {
                            // Comparing squared distances needs no square root, and <= links
                            // points exactly range apart.
                            if (!visited[other] && positions[current].dst2(positions[other]) <= range * range) {
                                visited[other] = true;
                                open.push(other);
                            }
                        }
                    }
                }
            }
            // Members of a dropped group stay visited, so they never seed or join another cluster.
            if (cluster.size() >= minCount) {
                clusters.add(cluster);
            }
        }
        // List.sort is stable, so clusters of equal size keep the order of their first item.
        clusters.sort(Comparator.comparingInt(cluster -> -cluster.size()));
        return clusters;
    }

    private int cell(float value) {
        // floor rather than truncation keeps cells equally wide below zero: with range 1, -0.5 is
        // in cell -1, not 0.
        return (int) Math.floor(value / range);
    }

    private static long cellKey(int x, int y) {
        // x fills the high 32 bits and y the low 32. The mask stops a negative y from
        // sign-extending over x: x=1, y=-1 gives 0x00000001FFFFFFFF.
        return ((long) x << 32) ^ (y & 0xffffffffL);
    }
}
