/*
 * Draws a space station as SimpleRenderer's sprite, tinted with the station's fraction colour, and
 * then one sprite for each dock. Each dock's sprite is sized, rotated and coloured from that
 * dock's state. A single dock sprite is reused, and all of its properties are reset for every
 * dock.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.graphics.renderer.SimpleRenderer;

public class SpaceStationRenderer extends SimpleRenderer<SpaceStation> {

    private final Vector2 pos = new Vector2();
    private final Sprite dock;

    public SpaceStationRenderer(SpaceStation object) {
        super(object);
        // The tint is applied once here, so a later change of fraction is not reflected.
        sprite.setColor(object.getFraction().getColor());
        dock = new Sprite(assetsService.getTexture("textures/objects/dock.png"));
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        pos.set(object.getPosition());
        super.render(batch, timeStep);
        object.getDocks().forEach(d -> render(d, batch));
        return false;
    }

    private void render(Dock d, SpriteBatch batch) {
        pos.set(d.getPosition());
        // The sprite is twice the dock's size on each axis; for example, a size of (1.5, 0.5)
        // gives a sprite of 3 by 1.
        dock.setSize(2f * d.getSize().x, 2f * d.getSize().y);
        dock.setOriginCenter();
        dock.setRotation(d.getAngleDeg());
        dock.setOriginBasedPosition(pos.x, pos.y);
        dock.setColor(getColor(d));
        dock.draw(batch);
    }

    /**
     * The checks run in order: an available dock is olive even if it has a ship, an unavailable
     * dock with a ship is red, and an unavailable dock without a ship is orange.
     */
    private Color getColor(Dock dock) {
        if (dock.isAvailable()) {
            return Color.OLIVE;
        } else if (dock.getShip() != null) {
            return Color.RED;
        } else {
            return Color.ORANGE;
        }
    }
}
