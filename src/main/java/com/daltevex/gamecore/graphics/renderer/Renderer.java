/*
 * Contract for z-ordered, disposable renderers that expose a wrapped object and draw it into a
 * SpriteBatch each frame.
 */
package com.daltevex.gamecore.graphics.renderer;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;

public interface Renderer<T> extends Comparable<Renderer>, Disposable {
    T getObject();

    boolean isVisible();

    int getZIdx();

    boolean render(SpriteBatch batch, float timeStep);
}
