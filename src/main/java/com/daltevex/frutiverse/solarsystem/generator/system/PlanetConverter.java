/*
 * Turns a placeholder Planet from the simple simulation into a fully generated planet in a
 * SolarSystem, then surrounds it with clouds. generatePlanet builds the body with PlanetGenerator
 * from the raw radius. It carries over the raw planet's GM, central GM, definition id, angle and
 * spin, and recomputes a circular orbit velocity from the raw position. Clouds are added both to
 * the system and to the planet's cloud list.
 */
package com.daltevex.frutiverse.solarsystem.generator.system;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.PlanetGenerator;
import com.daltevex.frutiverse.solarsystem.object.Cloud;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.util.OrbitalUtil;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.world.object.SpawnInfo;

public class PlanetConverter {

    private final PlanetGenerator planetGenerator;

    private final RandomGenerator rng;

    /**
     * PlanetGenerator and the cloud random source are seeded with the same seed.
     */
    public PlanetConverter(long seed) {
        this.planetGenerator = new PlanetGenerator(seed);
        this.rng = new RandomGenerator(seed);
    }

    public Planet convert(SolarSystem system, Planet raw) {
        Planet planet = generatePlanet(system, raw);
        generateClouds(system, planet);
        return planet;
    }

    public Planet generatePlanet(SolarSystem system, Planet raw) {
        Planet planet = planetGenerator.create(raw.getRadius());

        // A copy keeps the new planet's spawn position separate from the raw planet's vector.
        Vector2 pos = raw.getPosition().cpy();
        Vector2 vel = OrbitalUtil.getCircularOrbitVel(pos, raw.getCentralGM());
        planet.setOrbit(OrbitalUtil.getOrbit(pos, vel, raw.getCentralGM()));
        planet.setOrbitalVelocity(vel);
        planet.setGM(raw.getGM());
        planet.setCentralGM(raw.getCentralGM());
        planet.setDefinitionId(raw.getDefinitionId());

        system.add(SpawnInfo.builder(planet).position(pos).velocity(vel).angleRad(raw.getAngleRad())
                .angularVelocity(raw.getAngularVelocity()).build());
        return planet;
    }

    /**
     * One cloud per 3 units of radius, spaced evenly with jitter of ±30% of a step; radius 30
     * gives 10 clouds, a step of about 0.628 rad, jitter of about ±0.188 rad and altitudes of
     * 40.5–44.4. A radius under 3 gives no clouds.
     */
    private void generateClouds(SolarSystem system, Planet planet) {
        int count = (int) (planet.getRadius() / 3f);
        float step = MathUtils.PI2 / count;
        float jitter = step * 0.3f;

        for (int i = 0; i < count; i++) {
            float altitude = rng.random(1.35f * planet.getRadius(), 1.48f * planet.getRadius());
            float radial = step * i + rng.random(-jitter, jitter);
            Cloud cloud = new Cloud(altitude, radial);

            Vector2 pos = new Vector2(altitude, 0).rotateRad(radial);
            // Subtracting a quarter turn from the radial angle lays the cloud tangent to the
            // planet.
            float angle = radial - MathUtils.PI / 2;

            pos.add(planet.getPosition());
            system.add(SpawnInfo.builder(cloud).position(pos).angleRad(angle).build());
            planet.getClouds().add(cloud);
        }
    }

}
