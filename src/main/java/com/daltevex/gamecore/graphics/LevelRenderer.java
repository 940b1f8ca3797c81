/*
 * Contract for a level's renderers. Game objects or single renderers are added and removed, render
 * draws them with a sprite batch and time step, and dispose releases them.
 */
package com.daltevex.gamecore.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.graphics.renderer.Renderer;
import com.daltevex.gamecore.world.object.GameObject;

public interface LevelRenderer extends Disposable {

    void render(SpriteBatch batch, float timeStep);

    void add(GameObject go);

    <T extends Renderer<?>> T add(T renderer);

    void remove(Object go);

    void remove(Renderer<?> renderer);
}
