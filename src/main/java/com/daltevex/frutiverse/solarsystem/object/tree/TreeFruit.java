/*
 * Holds one fruit's position, angle and maximum size, and moves it through bud, flower, green and
 * ripe. It advances one stage each time its timer reaches its own transition time. update also
 * raises a separate grow progress from 0 to 1 at 0.5 per second. getVisualSize multiplies the
 * maximum size by both the stage scale and that progress.
 */
package com.daltevex.frutiverse.solarsystem.object.tree;

import com.badlogic.gdx.math.Vector2;

import lombok.Getter;
import lombok.Setter;

@Getter
public class TreeFruit {
    private final Vector2 position = new Vector2();
    private final float angle;
    private final float maxSize;
    @Setter
    private FruitState state;
    @Setter
    private float growProgress;
    private float stateTimer;
    private final float stateTransitionTime;

    public TreeFruit(float x, float y, float angle, float maxSize, float stateTransitionTime) {
        this.position.set(x, y);
        this.angle = angle;
        this.maxSize = maxSize;
        this.state = FruitState.BUD;
        this.growProgress = 0f;
        this.stateTimer = 0f;
        this.stateTransitionTime = stateTransitionTime;
    }

    /**
     * Returns true only on the call where the state changes. The timer is reset to 0 rather than
     * reduced, so any overshoot is dropped. Once the fruit is ripe the timer keeps cycling but
     * nothing changes.
     */
    public boolean update(float delta) {
        // Grow size
        growProgress = Math.min(1.0f, growProgress + delta * 0.5f);

        // Update state timer
        stateTimer += delta;

        // State transitions based on timer
        if (stateTimer >= stateTransitionTime) {
            stateTimer = 0;

            switch (state) {
                case BUD:
                    state = FruitState.FLOWER;
                    return true;
                case FLOWER:
                    state = FruitState.GREEN;
                    return true;
                case GREEN:
                    state = FruitState.RIPE;
                    return true;
                case RIPE:
                    // Stay ripe
                    return false;
            }
        }
        return false;
    }

    public float getVisualSize() {
        // Example: a green fruit with maxSize 0.3 and full progress is drawn at 0.3 × 0.8 = 0.24.
        float stateScale = switch (state) {
            case BUD -> 0.3f;
            case FLOWER -> 0.5f;
            case GREEN -> 0.8f;
            case RIPE -> 1.0f;
        };
        return maxSize * stateScale * growProgress;
    }
}
