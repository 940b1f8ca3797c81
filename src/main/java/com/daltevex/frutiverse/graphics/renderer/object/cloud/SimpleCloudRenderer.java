/*
 * Draws a cloud as one textured sprite whose size is picked at random once per renderer and which
 * follows the cloud's position and rotation.
 */
package com.daltevex.frutiverse.graphics.renderer.object.cloud;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.solarsystem.object.Cloud;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;

public class SimpleCloudRenderer extends AbstractRenderer<Cloud> {
  private final Sprite sprite;

  public SimpleCloudRenderer(Cloud object) {
    super(object, 120);
    // The width is drawn once, and the height is always half of it, e.g. a width of 6 gives a 6 by
    // 3 sprite. Every renderer made for a cloud can therefore show it at a different size.
    float width = MathUtils.random(5.1f, 8.2f);

    sprite = new Sprite(assetsService.getTexture("textures/objects/cloud.png"));
    sprite.setSize(width, width / 2);
    sprite.setOriginCenter();
  }

  @Override
  public boolean render(SpriteBatch batch, float timeStep) {
    sprite.setRotation(object.getAngleDeg());
    sprite.setOriginBasedPosition(object.getPosition().x, object.getPosition().y);
    sprite.draw(batch);
    // Always returns false, whatever the cloud's state.
    return false;
  }
}
