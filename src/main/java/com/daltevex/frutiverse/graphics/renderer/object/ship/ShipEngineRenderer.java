/*
 * Draws a ship's engine exhaust by passing every render call to a ThrustEffect built for that
 * ship, and frees that effect when the renderer is disposed.
 */
package com.daltevex.frutiverse.graphics.renderer.object.ship;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.daltevex.frutiverse.graphics.effect.ThrustEffect;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;

public class ShipEngineRenderer extends AbstractRenderer<Ship> {
    private final ThrustEffect thrustEffect;

    public ShipEngineRenderer(Ship object) {
        super(object, 10);
        // One effect per renderer, owned here and released only in dispose.
        this.thrustEffect = new ThrustEffect(object);
    }

    @Override
    public boolean render(SpriteBatch spriteBatch, float deltaTime) {
        thrustEffect.render(spriteBatch, deltaTime);
        return false;
    }

    @Override
    public void dispose() {
        thrustEffect.dispose();
    }
}
