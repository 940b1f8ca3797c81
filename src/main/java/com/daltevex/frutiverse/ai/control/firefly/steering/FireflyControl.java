/*
 * Holds what a firefly's steering should aim for: a desired velocity plus an optional target
 * rotation, which FireflySteering reads each step; reset clears both.
 */
package com.daltevex.frutiverse.ai.control.firefly.steering;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;

import lombok.Getter;
import lombok.Setter;

public class FireflyControl {
    @Getter
    private final Firefly firefly;
    @Getter
    private final Vector2 targetVelocity = new Vector2();
    @Getter
    @Setter
    private Float targetRotation;
    /**
     * Separates "no velocity requested" from a requested zero velocity, since the vector alone
     * cannot tell them apart.
     */
    private boolean targetVelocitySet;

    public FireflyControl(Firefly firefly) {
        this.firefly = firefly;
    }

    public void reset() {
        targetVelocity.setZero();
        targetVelocitySet = false;
        targetRotation = null;
    }


    public void setTargetVelocity(Vector2 targetVelocity) {
        this.targetVelocity.set(targetVelocity);
        targetVelocitySet = true;
    }

    public boolean hasTargetVelocity() {
        return targetVelocitySet;
    }
}
