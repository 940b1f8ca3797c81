/*
 * Pooled drop tied to a planet, placed by altitude and radial values and carrying a lifetime
 * countdown. init sets all four fields on a drop taken from RainDropPool. destroy hands the drop
 * back to that pool instead of tearing it down. reset then clears the fields, so no planet
 * reference is kept by a free drop.
 */
package com.daltevex.frutiverse.solarsystem.object.cloud;

import com.badlogic.gdx.utils.Pool;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.gamecore.world.object.GameObject;

import lombok.Getter;
import lombok.Setter;

/**
 * Represent rain drop. Pooled by {@link RainDropPool}.
 *
 */
public class RainDrop extends GameObject implements Pool.Poolable {
    @Getter
    private Planet planet;
    @Getter
    @Setter
    private float altitude;
    @Getter
    @Setter
    private float radial;
    @Getter
    private float timeSpan;

    public void init(Planet planet, float altitude, float radial, float timeSpan) {
        this.planet = planet;
        this.altitude = altitude;
        this.radial = radial;
        this.timeSpan = timeSpan;
    }

    /**
     * Decrease drop time span.
     *
     * @param delta time
     * @return whether the time span has run out
     */
    public boolean decTimeSpan(float delta) {
        // Returns true once the remaining time reaches zero or less; e.g. 0.1 minus a 0.15 step
        // leaves -0.05 and returns true.
        timeSpan -= delta;
        return timeSpan <= 0f;
    }

    @Override
    public void destroy() {
        RainDropPool.getInstance().free(this);
    }

    @Override
    public void reset() {
        planet = null;
        altitude = 0f;
        radial = 0f;
        timeSpan = 0f;
    }
}
