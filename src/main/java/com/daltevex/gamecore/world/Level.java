/*
 * Contract for a level that advances by a time step, draws itself with a sprite batch, draws
 * physics debug output, and can be disposed.
 */
package com.daltevex.gamecore.world;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.screen.BoxDebugRenderer;

public interface Level extends Disposable {

    void step(float deltaTime);

    void render(SpriteBatch batch, float timeStep);

    void debugRender(BoxDebugRenderer debugRenderer, Matrix4 combined);
}
