/*
 * Draws a sticker as a small fixed-size square texture that follows the sticker's position and
 * rotation each frame.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;

public class StickerRenderer extends AbstractRenderer<Sticker> {
  private final Sprite sprite;
  private final Vector2 pos = new Vector2();
  private final Vector2 vel = new Vector2();

  public StickerRenderer(Sticker object) {
    super(object, 101);
    this.sprite = new Sprite(assetsService.getTexture("textures/objects/sticker.png"));
    // Side length 1.3 * 0.3 = 0.39 world units; setOriginCenter below makes rotation and placement
    // centre on the sticker.
    this.sprite.setSize(
        1.3f * 0.3f,
        1.3f * 0.3f
    );
    this.sprite.setOriginCenter();
  }

  @Override
  public boolean render(SpriteBatch batch, float timeStep) {
    pos.set(object.getPosition());
    vel.set(object.getLinearVelocity());

    sprite.setRotation(object.getAngleDeg());
    sprite.setOriginBasedPosition(pos.x, pos.y);
    sprite.draw(batch);

    // Always returns false, unlike StarRenderer which returns true once its object is destroyed.
    return false;
  }
}
