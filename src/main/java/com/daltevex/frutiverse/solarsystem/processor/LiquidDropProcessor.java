/*
 * Each step moves every liquid drop in the level so that its position matches the center of its
 * current vertices. The drop's position then follows its shape rather than drifting apart from it.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.liquid.LiquidDrop;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.processor.LevelProcessor;

public class LiquidDropProcessor implements LevelProcessor {
    private final DefaultLevel system;
    private final Vector2 force = new Vector2();
    /**
     * Scratch vector reused for every drop, so process allocates nothing per call.
     */
    private final Vector2 desiredPos = new Vector2();
    private float timeStep;

    public LiquidDropProcessor(DefaultLevel system) {
        this.system = system;
    }

    @Override
    public void execute(float timeStep) {
        this.timeStep = timeStep;
        system.forEachType(LiquidDrop.class, this::process);
    }

    private void process(LiquidDrop liquidDrop) {
        // The center is copied into this processor's own vector before it is passed to
        // setPosition.
        desiredPos.set(liquidDrop.getVerticesCenter());
        liquidDrop.setPosition(desiredPos);
    }

    @Override
    public void dispose() {

    }
}
