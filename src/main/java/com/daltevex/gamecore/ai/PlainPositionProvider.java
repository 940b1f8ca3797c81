/*
 * Position holder that owns its vector, copied on construction, so the shared Vector2.Zero passed
 * by the default constructor is never changed.
 */
package com.daltevex.gamecore.ai;

import com.badlogic.gdx.math.Vector2;

public class PlainPositionProvider implements PositionProvider {

    private final Vector2 pos;

    public PlainPositionProvider() {
        this(Vector2.Zero);
    }

    public PlainPositionProvider(Vector2 pos) {
        this.pos = pos.cpy();
    }

    @Override
    public Vector2 getPosition() {
        return pos;
    }

    /**
     * Copies the values into the held vector and returns that same object.
     */
    public Vector2 setPosition(Vector2 pos) {
        return this.pos.set(pos);
    }

    @Override
    public String toString() {
        return pos.toString();
    }
}
