package com.daltevex.frutiverse.solarsystem.physic;

import com.daltevex.gamecore.ai.LocationProvider;
import com.daltevex.gamecore.utils.math.BoundingBox;

/**
 * Common interface for use objects that counted as targets
 */
public interface TargetObject extends LocationProvider {

    /**
     * Bounding box in world coordinates.
     */
    BoundingBox getWorldBoundingBox();

    float getMass();

    /**
     * @return current hp
     */
    long getHp();

    /**
     * @return starting hp (on new created)
     */
    long getStartingHp();

    boolean isDead();
}
