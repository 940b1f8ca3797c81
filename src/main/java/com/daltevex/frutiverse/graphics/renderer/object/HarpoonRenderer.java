/*
 * Draws a harpoon as a circle sprite matching its diameter at its position. It is tinted between
 * RopeRenderer's destroyed and base colors, using getHpPercents as the mix weight. render returns
 * true once the harpoon is destroyed.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.harpoon.Harpoon;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.util.ColorUtil;

public class HarpoonRenderer extends AbstractRenderer<Harpoon> {
    private final Sprite vertex;

    private final Vector2 pos = new Vector2();

    public HarpoonRenderer(Harpoon object) {
        super(object, 40);

        vertex = new Sprite(assetsService.getTexture("gamecore/textures/circle.png"));

        // The sprite size is twice the radius, with its origin at the centre, so it is centred on
        // the harpoon's position.
        vertex.setSize(2 * object.getRadius(), 2 * object.getRadius());
        vertex.setOriginCenter();
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        pos.set(object.getPosition());

        float alpha = object.getHpPercents();
        Color color = ColorUtil.mix(RopeRenderer.DESTROYED_COLOR, RopeRenderer.BASE_COLOR, alpha);

        vertex.setOriginBasedPosition(pos.x, pos.y);
        vertex.setColor(color);
        vertex.draw(batch);

        return object.isDestroyed();
    }
}
