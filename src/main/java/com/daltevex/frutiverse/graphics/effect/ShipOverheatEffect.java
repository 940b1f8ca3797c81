/*
 * Emits heat particles around a ship while it has any temperature, trailing opposite to its
 * velocity and tinted by the colour passed to the setter. Each render recomputes the emitter
 * position, emission rate, spawn area, speed and direction from the ship's current state.
 */
package com.daltevex.frutiverse.graphics.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.graphics.effect.Effect;

import lombok.Setter;

public class ShipOverheatEffect extends Effect {
    private final Vector2 position = new Vector2();
    private final Ship ship;
    /**
     * This must be set before a render with temperature above 0.001, because it is read for the
     * tint.
     */
    @Setter
    private Color color;

    public ShipOverheatEffect(Ship ship) {
        super("effects/thrust/overheat.p", "effects/thrust");
        this.ship = ship;
        start();
    }

    @Override
    public boolean render(SpriteBatch batch, float tds) {
        // The temperature is a fraction of the overheat point: 0 when cold and 1 at overheat.
        float temperature = ship.getTemperature() / ship.getOverheatTemperature();
        // The velocity only seeds the vector, which is then turned to the ship's heading and
        // shortened to 10% of the max radius before being added to the position. At zero velocity
        // the vector stays zero, so the emitter sits at the ship's centre.
        position.set(ship.getLinearVelocity()).setAngleRad(ship.getAngleRad()).setLength(ship.getMaxRadius() * 0.1f).add(ship.getPosition());
        // For example, speed 10 gives 50. Speed 2 gives 10, which is raised to 20. Speed 100 gives
        // 500, which is capped at 200.
        float count = MathUtils.clamp(ship.getLinearVelocity().len() * 5f, 20f, 200f);

        forEachEmitter(pe -> {
            if (temperature > 0.001) {
                pe.getLife().setHigh(400f, 800f);
                pe.getEmission().setHigh(count);
                pe.setPosition(position.x, position.y);
                pe.getSpawnWidth().setHigh(ship.getMaxRadius() * 0.2f);
                pe.getSpawnHeight().setHigh(ship.getMaxRadius() * 0.2f);
                pe.getVelocity().setHigh(ship.getLinearVelocity().len() * 0.2f, ship.getLinearVelocity().len() * 0.8f);
                // Pointing the emission angle opposite to the velocity makes the particles trail
                // behind the moving ship.
                pe.getAngle().setLow(ship.getLinearVelocity().angleDeg() - 180f);
                pe.getTint().setColors(new float[]{color.r, color.g, color.b});
            } else {
                // A life of 0 stops visible particles while the effect stays alive.
                pe.getLife().setHigh(0);
            }
        });

        // Only advance the effect while particles are alive or the ship is still warm
        boolean finished = false;
        // Only the first emitter's active count is checked. When nothing is alive and the
        // temperature is 0, nothing is drawn or advanced and false is returned.
        if (pe.getEmitters().get(0).getActiveCount() > 0 || temperature > 0) {
            finished = super.render(batch, tds);
        }
        return finished;
    }
}
