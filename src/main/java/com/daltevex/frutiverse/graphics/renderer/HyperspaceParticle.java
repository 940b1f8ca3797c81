package com.daltevex.frutiverse.graphics.renderer;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Per-particle record for a hyperspace streak. It holds four seeds, each drawn once from [0, 1) at
 * construction, plus a mutable active flag, angle, speed, length, width and intensity.
 */
final class HyperspaceParticle {
    final Vector2 offset = new Vector2();
    final float phase = MathUtils.random();
    final float depth = MathUtils.random();
    final float widthSeed = MathUtils.random();
    final float colorSeed = MathUtils.random();
    boolean active;
    float angleRad;
    float speed;
    float length;
    float width;
    float intensity;
}
