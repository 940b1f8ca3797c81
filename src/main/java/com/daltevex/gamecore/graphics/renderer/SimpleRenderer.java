/*
 * Draws a game object as one sprite built from the object's renderer data. Texture, size, origin
 * and z-index are read once in the constructor, while position and rotation are copied from the
 * object each frame unless its data is marked static.
 */
package com.daltevex.gamecore.graphics.renderer;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.RendererData;

public class SimpleRenderer<T extends GameObject> extends AbstractRenderer<T> {
    protected final RendererData data;
    protected final Sprite sprite;
    private final Vector2 pos = new Vector2();

    public SimpleRenderer(T object) {
        super(object);

        this.data = object.getRendererData();
        setZIdx(data.getZIdx());

        sprite = new Sprite(assetsService.getTexture(data.getTexture()));
        sprite.setSize(data.getWidth(), data.getHeight());
        // Without an explicit origin the sprite rotates about its centre, and because positioning
        // is origin-based, the sprite is centred on the object's position.
        if (data.getOrigin() != null) {
            sprite.setOrigin(data.getOrigin().x, data.getOrigin().y);
        } else {
            sprite.setOriginCenter();
        }
        updatePosition();
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        // Reads the renderer data the object returns now rather than the cached field, so the
        // static check follows the object's current data.
        if (!object.getRendererData().isStatic()) {
            updatePosition();
        }
        sprite.draw(batch);
        return false;
    }

    private void updatePosition() {
        pos.set(object.getPosition());
        sprite.setOriginBasedPosition(pos.x, pos.y);
        sprite.setRotation(object.getAngleDeg());
    }
}
