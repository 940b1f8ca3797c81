/*
 * Draws an item as a square border sprite sized to the item, centred on its position and rotated
 * with it each frame. render always returns false.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;

public class ItemObjectRenderer extends AbstractRenderer<ItemObject> {
    /**
     * Field initializers run after the super(...) call, so this sprite exists before the
     * constructor body sizes it.
     */
    private final Sprite sprite = new Sprite(assetsService.getTexture("textures/objects/item_border.png"));

    public ItemObjectRenderer(ItemObject object) {
        super(object, 70);
        sprite.setSize(object.getSize(), object.getSize());
        sprite.setOriginCenter();
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        sprite.setRotation(object.getAngleDeg());
        sprite.setOriginBasedPosition(object.getPosition().x, object.getPosition().y);
        sprite.draw(batch);
        return false;
    }
}
