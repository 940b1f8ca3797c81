package com.daltevex.frutiverse.ai.control.steering;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

/**
 * Lengths are in world units; whiskers open symmetrically by whiskerAngle on each side of the
 * heading.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RaysConfiguration {
    /**
     * Central ray length
     */
    @Builder.Default
    public float centralLength = 7f;
    /**
     * Whisker ray length
     */
    @Builder.Default
    public float whiskerLength = 2.5f;
    /**
     * Whisker ray angle (radians)
     */
    @Builder.Default
    public float whiskerAngle = 0.35f;
    /**
     * Whisker ray offset
     */
    @Builder.Default
    public float whiskerOffsetX = 0f;
    /**
     * Lateral offset of each whisker start; the right whisker uses its negation.
     */
    @Builder.Default
    public float whiskerOffsetY = 0f;
    /**
     * Turn direction
     */
    @Builder.Default
    public int turnDir = 1;
}
