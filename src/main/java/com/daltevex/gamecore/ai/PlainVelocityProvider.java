/*
 * Velocity holder that keeps the given vector by reference, so changes the caller makes to it show
 * through getLinearVelocity.
 */
package com.daltevex.gamecore.ai;

import com.badlogic.gdx.math.Vector2;

import lombok.ToString;

@ToString
public class PlainVelocityProvider implements VelocityProvider {

    private final Vector2 velocity;

    public PlainVelocityProvider() {
        this(new Vector2());
    }

    public PlainVelocityProvider(Vector2 velocity) {
        this.velocity = velocity;
    }

    @Override
    public Vector2 getLinearVelocity() {
        return velocity;
    }

    /**
     * Copies the components in rather than replacing the held vector.
     */
    public void setLinearVelocity(Vector2 linearVelocity) {
        this.velocity.set(linearVelocity);
    }
}
