/*
 * Models a density that falls linearly with distance, from baseDensity at zero to nothing at
 * maxAltitude, and maps a density back to its distance. recalculate must run whenever the owner's
 * core radius or GM changes, because setGM derives both coefficients from maxAltitude.
 */
package com.daltevex.frutiverse.solarsystem.physic.orbit;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;

import lombok.Getter;

// E(alt) = base * (1 - alt*coef)
// G = ro*area*c*((vx^2 + vy^2)/2)
public class Atmosphere {
    @Getter
    private final float baseDensity;

    @Getter
    private float radiusCoef;

    @Getter
    private float maxAltitude;

    @Getter
    private float GM;

    @Getter
    private float distanceCoef;
    /**
     * Core radius seen by the last recalculate; it starts at 0, so the first call adds the full
     * core radius to the height above the surface.
     */
    private float planetRadius;

    private final float gravityCoef = 12;

    @Getter
    private float wind = -0.02f;

    public Atmosphere(float baseDensity, GravitySource owner) {
        this(baseDensity, 1, owner);
    }

    public Atmosphere(float baseDensity, float maxAltitudeAboveSurface, GravitySource owner) {
        this.baseDensity = baseDensity;
        maxAltitude = maxAltitudeAboveSurface;
        recalculate(owner);
    }

    public void recalculate(GravitySource owner) {
        // Shifts the top by the change in core radius so the height above the surface stays fixed;
        // e.g. an above-surface height of 1 with a core radius of 10 gives 11.
        maxAltitude = maxAltitude - planetRadius + owner.getCoreRadius();
        planetRadius = owner.getCoreRadius();
        setGM(owner.getGM());
    }

    /**
     * GM cancels out, so distanceCoef is -baseDensity/maxAltitude; with base 1 and maxAltitude 11,
     * distance 5.5 gives 0.5, and anything past 11 is clamped to 0.
     */
    public float getDensity(float distance) {
        float density = distanceCoef * distance + baseDensity;
        return Math.max(density, 0);
    }

    public void setGM(float GM) {
        this.GM = GM;
        radiusCoef = maxAltitude * gravityCoef / GM;
        distanceCoef = -gravityCoef * baseDensity / (GM * radiusCoef);
    }

    /**
     * Inverse of getDensity, equal to maxAltitude*(base-density)/base; clamping the density first
     * keeps the result between 0 and maxAltitude.
     */
    public float getDistance(float density) {
        density = MathUtils.clamp(density, 0, baseDensity);
        return GM * radiusCoef * (density - baseDensity) / (-gravityCoef * baseDensity);
    }

    public static class NoAtmosphere extends Atmosphere {
        public NoAtmosphere(Planet planet) {
            super(0, 0, planet);
        }

        @Override
        public float getDensity(float altitude) {
            return 0;
        }
    }
}
