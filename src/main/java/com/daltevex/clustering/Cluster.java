package com.daltevex.clustering;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.PositionProvider;

import java.util.ArrayList;

/**
 * Members of one group; the center is their mean position and the radius the distance from the
 * center to the farthest member.
 */
public class Cluster<T extends PositionProvider> extends ArrayList<T> {

    public Vector2 getCenter() {
        Vector2 center = new Vector2();
        forEach(member -> center.add(member.getPosition()));
        // An empty cluster returns (0, 0) instead of dividing by a size of zero.
        return isEmpty() ? center : center.scl(1f / size());
    }

    /**
     * Zero for an empty or single-member cluster. The center is recomputed on every call.
     */
    public float getRadius() {
        Vector2 center = getCenter();
        float radius = 0;
        for (T member : this) {
            radius = Math.max(radius, member.getPosition().dst(center));
        }
        return radius;
    }
}
