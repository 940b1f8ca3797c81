/*
 * A shared renderer that wraps null at z-index 0 and draws nothing. getInstance creates it on the
 * first call, repeating the null check inside a lock on the class.
 */
package com.daltevex.gamecore.graphics.renderer;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class EmptyRenderer extends AbstractRenderer<Void> {
    private static EmptyRenderer instance = null;

    private EmptyRenderer() {
        super(null);
    }

    public static EmptyRenderer getInstance() {
        if (instance == null) {
            synchronized (EmptyRenderer.class) {
                if (instance == null) {
                    instance = new EmptyRenderer();
                }
            }
        }
        return instance;
    }


    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        return false;
    }
}
