/*
 * Plays a one-shot explosion at the ship's current position, tinted with its faction colour and
 * drawn at z index 20. The position and tint are fixed at construction, so the explosion stays in
 * place if the ship moves afterwards.
 */
package com.daltevex.frutiverse.graphics.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.graphics.effect.Effect;

public class ShipExplosionEffect extends Effect {

    public ShipExplosionEffect(Ship ship) {
        super("effects/explosion/explosion.p", "effects/explosion");
        setZIdx(20);
        this.setPosition(ship.getPosition());
        this.forEachEmitter(p -> {
            Color c =  ship.getFraction().getColor();
            p.getTint().setColors(new float[]{c.r, c.g, c.b});
        });
        start();

    }

    @Override
    public boolean render(SpriteBatch batch, float tds) {
        return super.render(batch, tds);
    }
}
