/*
 * Holds a leaf's fixed position, angle and full size, plus a state and grow progress that other
 * code sets. The drawn size scales linearly with progress.
 */
package com.daltevex.frutiverse.solarsystem.object.tree;

import com.badlogic.gdx.math.Vector2;

import lombok.Getter;
import lombok.Setter;

@Getter
public class TreeLeaf {
    private final Vector2 position = new Vector2();
    private final float angle;
    private final float size;
    @Setter
    private State state;
    @Setter
    private float growProgress;

    public TreeLeaf(float x, float y, float angle, float size) {
        this.position.set(x, y);
        this.angle = angle;
        this.size = size;
        this.state = State.GROWING;
        this.growProgress = 0f;
    }

    /**
     * Zero at creation; a leaf of size 0.4 at progress 0.5 gives 0.2.
     */
    public float getVisualSize() {
        return size * growProgress;
    }

    public enum State {
        GROWING,
        ALIVE,
        WILTING
    }
}
