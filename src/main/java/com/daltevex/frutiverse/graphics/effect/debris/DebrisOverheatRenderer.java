/*
 * Ties one debris object to an overheat effect from the shared pool. The effect is obtained only
 * when the temperature exceeds the threshold, no effect is held and the debris is not destroyed.
 * It then receives the current temperature and colour each frame. When the effect reports
 * finished, it goes back to the pool. dispose returns any effect still held.
 */
package com.daltevex.frutiverse.graphics.effect.debris;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.graphics.effect.pool.DebrisOverheatPool;
import com.daltevex.frutiverse.solarsystem.object.Debris;

public class DebrisOverheatRenderer implements Disposable {

    /**
     * DebrisOverheatEffect uses the same threshold, so both classes agree on when the emitters are
     * active.
     */
    public static final float TEMPERATURE_THRESHOLD = 0.001f;
    private final DebrisOverheatPool effectPool = DebrisOverheatPool.getInstance();

    private final Debris debris;
    private DebrisOverheatEffect effect;

    public DebrisOverheatRenderer(Debris debris) {
        this.debris = debris;
    }

    public boolean render(SpriteBatch batch, float timeStep, Color color, float temperature) {
        if (temperature > TEMPERATURE_THRESHOLD && effect == null && !debris.isDestroyed()) {
            effect = effectPool.obtain();
            effect.setDebris(debris);
            effect.start();
        }
        if (effect == null) {
            return false;
        }
        effect.setTemperature(temperature);
        effect.setColor(color);
        boolean finished = effect.render(batch, timeStep);
        if (finished) {
            effectPool.free(effect);
            effect = null;
        }
        // Returns true only while an effect is still held after this frame.
        return effect != null;
    }

    @Override
    public void dispose() {
        if (effect != null) {
            effectPool.free(effect);
            effect = null;
        }
    }
}
