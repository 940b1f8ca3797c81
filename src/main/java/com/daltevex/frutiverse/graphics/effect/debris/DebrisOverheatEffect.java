/*
 * Draws a heat trail for one debris object, recomputing its emitters from the debris state on each
 * render. While the temperature is above the renderer's threshold and the debris is not destroyed,
 * the emitters keep spawning. Otherwise particle life is set to zero and continuous mode is turned
 * off, so the effect winds down. The value that render returns tells DebrisOverheatRenderer when
 * to return this instance to the pool. reset turns continuous mode back on for the next use.
 */
package com.daltevex.frutiverse.graphics.effect.debris;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.gamecore.graphics.effect.Effect;

import lombok.Setter;

public class DebrisOverheatEffect extends Effect {
    public static long idGen = 1L;

    /**
     * Each new instance takes the next value of the shared static counter.
     */
    public long id = idGen++;
    private final Vector2 position = new Vector2();
    @Setter
    private Debris debris;
    @Setter
    private Color color;
    @Setter
    private float temperature;

    public DebrisOverheatEffect() {
        super("effects/debris/overheat.p", "effects/debris");
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        // Places the spawn point ahead of the debris along its velocity, at 0.6 of its maximum
        // radius. For velocity (3,4) and radius 10 the offset is (3.6,4.8). A zero velocity keeps
        // the offset zero, so particles spawn at the debris centre.
        position.set(debris.getLinearVelocity())
                .setLength(debris.getMaxRadius() * 0.6f)
                .add(debris.getPosition());
        // Area 2 at temperature 0.5 gives 40 particles. The result is clamped between 10 and 300.
        float count = MathUtils.clamp(debris.getArea() * 40f * temperature, 10f, 300f);
        forEachEmitter(pe -> {
            if (temperature > DebrisOverheatRenderer.TEMPERATURE_THRESHOLD
                    && !debris.isDestroyed()) {
                pe.getLife().setHigh(400f, 800f);
                pe.getEmission().setHigh(count);
                pe.setPosition(position.x, position.y);
                pe.getSpawnWidth().setHigh(debris.getMaxRadius());
                pe.getSpawnHeight().setHigh(debris.getMaxRadius());
                pe.getVelocity().setHigh(
                        debris.getLinearVelocity().len() * 0.8f,
                        debris.getLinearVelocity().len() * 2f
                );
                // Aims the particles opposite to the direction of motion, so they trail behind the
                // debris.
                pe.getAngle().setLow(debris.getLinearVelocity().angleDeg() - 180f);
                pe.getTint().setColors(new float[]{color.r, color.g, color.b});
            } else {
                pe.getLife().setHigh(0f);
                pe.setContinuous(false);
            }
        });
        boolean finished = false;
        // Skips drawing once the first emitter has no live particles and the temperature is not
        // positive. In that case the method reports not finished.
        if (pe.getEmitters().get(0).getActiveCount() > 0 || temperature > 0f) {
            finished = super.render(batch, timeStep);
        }
        return finished;
    }

    @Override
    public void reset() {
        super.reset();
        setContinuous(true);
    }
}
