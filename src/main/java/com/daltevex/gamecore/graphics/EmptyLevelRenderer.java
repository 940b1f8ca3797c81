/*
 * Null-object LevelRenderer: one lazily created shared instance in which every operation does
 * nothing. add hands back the renderer it was given, so callers that use the return value keep
 * working. render draws nothing and dispose releases nothing, which lets code hold a LevelRenderer
 * without null checks.
 */
package com.daltevex.gamecore.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.daltevex.gamecore.graphics.renderer.Renderer;
import com.daltevex.gamecore.world.object.GameObject;

public class EmptyLevelRenderer implements LevelRenderer {

    private static EmptyLevelRenderer instance = null;

    private EmptyLevelRenderer() {
    }

    public static EmptyLevelRenderer getInstance() {
        if (instance == null) {
            synchronized (EmptyLevelRenderer.class) {
                if (instance == null) {
                    instance = new EmptyLevelRenderer();
                }
            }
        }
        return instance;
    }

    @Override
    public void render(SpriteBatch batch, float timeStep) {
    }

    @Override
    public void add(GameObject go) {
    }

    @Override
    public <T extends Renderer<?>> T add(T renderer) {
        return renderer;
    }

    @Override
    public void remove(Object go) {
    }

    @Override
    public void remove(Renderer<?> renderer) {
    }

    @Override
    public void dispose() {
    }
}
