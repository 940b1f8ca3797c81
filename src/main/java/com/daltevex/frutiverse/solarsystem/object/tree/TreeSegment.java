/*
 * Describes one straight piece of trunk, branch or root: a fixed type, depth, angle, full length
 * and thickness. Its start and end points are set separately through setPositions. Grow progress
 * from 0 to 1 scales the drawn length and thickness, while the stored end point stays at the full
 * length.
 */
package com.daltevex.frutiverse.solarsystem.object.tree;

import com.badlogic.gdx.math.Vector2;

import lombok.Getter;
import lombok.Setter;

@Getter
public class TreeSegment {
    private final Type type;
    private final int depth;
    private final float angle;
    private final float length;
    private final float thickness;
    private final Vector2 start = new Vector2();
    private final Vector2 end = new Vector2();
    @Setter
    private float growProgress;
    @Setter
    private boolean expanded;

    public TreeSegment(Type type, int depth, float angle, float length, float thickness) {
        this.type = type;
        this.depth = depth;
        this.angle = angle;
        this.length = length;
        this.thickness = thickness;
        this.growProgress = 0f;
    }

    public void setPositions(float startX, float startY, float endX, float endY) {
        start.set(startX, startY);
        end.set(endX, endY);
    }

    /**
     * At progress 0.5, a segment of length 1.08 is drawn at 0.54.
     */
    public float getVisualLength() {
        return length * growProgress;
    }

    public float getVisualThickness() {
        return thickness * growProgress;
    }

    public enum Type {
        TRUNK,
        BRANCH,
        ROOT
    }
}
