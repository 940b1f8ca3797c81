/*
 * Configures a debris explosion particle effect. setExplosion clears the particle state, restarts
 * the effect at the event's position and scales every emitter by the event's core radius. render
 * and reset defer to the base effect.
 */
package com.daltevex.frutiverse.graphics.effect.debris;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.daltevex.frutiverse.graphics.event.DebrisExplosion;
import com.daltevex.gamecore.graphics.effect.Effect;

public class DebrisExplosionEffect extends Effect {

    public DebrisExplosionEffect() {
        super("effects/debris/explosion.p", "effects/debris");
        setZIdx(20);
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        return super.render(batch, timeStep);
    }

    public void setExplosion(DebrisExplosion explosion) {
        pe.reset(false);

        start();
        // The position is copied, so later changes to the event's vector do not move the effect.
        setPosition(explosion.getPosition().cpy());
        forEachEmitter(pe -> {
            float radius = explosion.getCoraRadius();

            // For a radius of 1 this gives emission 800, spawn width ±0.8 and X scale 0.3 to 0.4.
            // At radius 3 it gives 2400 and ±2.4, and the X scale hits its caps of 0.6 and 1.2.
            pe.getEmission().setHigh(800f * radius);
            pe.getSpawnWidth().setHigh(-0.8f * radius, 0.8f * radius);
            pe.getXScale().setHigh(Math.min(0.3f * radius, 0.6f), Math.min(0.4f * radius, 1.2f));
        });
    }

    @Override
    public void reset() {
        pe.reset(false);
    }
}
