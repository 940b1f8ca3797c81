/*
 * Sends waves of debris on paths built from impact points on planets. For each asteroid in a wave
 * it picks a planet, and sets a shared impact location on the planet's surface with a velocity
 * turned away from the outward direction. It then asks OrbitalService for a spawn location from
 * that impact location and adds the debris with a callback that posts a Notification. Waves grow
 * in a cycle: count runs 1, 2, 3, then returns to 1 while size rises by 0.3. The generator and
 * random source use fixed seeds rather than the level seed.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Logger;
import com.daltevex.frutiverse.graphics.event.Notification;
import com.daltevex.frutiverse.service.OrbitalService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.DebrisGenerator;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.object.ObjectLocation;
import com.daltevex.gamecore.world.object.SpawnInfo;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import java.util.function.Consumer;

public class DebrisSpawner implements LevelProcessor {
    private final Logger log = LoggerUtil.getGameLogger();

    private final OrbitalService orbitalService;
    private final EventBusService busService;
    private final DebrisGenerator generator = new DebrisGenerator(43);
    private final RandomGenerator rng = new RandomGenerator(41);
    private final SolarSystem level;

    private float next = 60;
    /**
     * Starting the sum at 30 of 60 makes the first wave come after 30 units of time step. Later
     * waves come every 60.
     */
    private float acc = 30;

    private int wave = 1;
    private float size = 0.8f;
    private int count = 1;

    /**
     * One location is reused for every asteroid. setImpactLoc must overwrite it before each
     * spawnAsteroid call.
     */
    private final ObjectLocation impactLoc = ObjectLocation.create();

    public DebrisSpawner(SolarSystem level) {
        this.orbitalService = ContextManager.getService(OrbitalService.class);
        this.busService = ContextManager.getEventBusService();
        this.level = level;
    }

    @Override
    public void execute(float timeStep) {
        acc += timeStep;
        if (acc >= next) {
            acc = 0;
            spawn();
            updateWaveDef();
        }
    }

    private void spawn() {
        log.debug("Spawn wave " + wave + " (" + size + ", " + count + ")");

        // Each asteroid picks its own planet. With no planets, return abandons the rest of the
        // wave, yet updateWaveDef still advances the wave.
        for (int i = 0; i < count; i++) {
            Planet planet = pickPlanet();
            if (planet == null) {
                return;
            }
            setImpactLoc(planet);
            spawnAsteroid();
        }
    }

    /**
     * Trace: wave 1 has count 1 and size 0.8, wave 2 has count 2, wave 3 has count 3, and wave 4
     * returns to count 1 with size 1.1.
     */
    private void updateWaveDef() {
        wave++;
        count++;
        if (count > 3) {
            count = 1;
            size += 0.3f;
        }
    }

    private Planet pickPlanet() {
        // A fresh picker per asteroid keeps picks from carrying over between asteroids.
        PlanetPicker picker = new PlanetPicker();
        level.forEachType(Planet.class, picker);
        return picker.getPlanet();
    }

    /**
     * Impact point is a random point at planet radius, expressed in world coordinates around the
     * planet.
     */
    private void setImpactLoc(Planet planet) {
        impactLoc.getPosition().set(
                planet.getRadius(), 0
        ).setAngleRad(rng.randomAngleRad()).add(planet.getPosition());

        // The angle points from the planet's centre to the impact point. Adding π/2 turns it to a
        // tangent, and the extra 0.5 to 0.9 radians tilts it further.
        float angle = VectorUtil.angleToTarget(planet.getPosition(), impactLoc.getPosition());
        angle += MathUtils.PI / 2 + rng.random(0.5f, 0.9f);

        float vel = 1f;
        // The speed is drawn from 1.1 to 1.8 times vel, so 1.1 to 1.8 here.
        impactLoc.getVelocity().set(
                rng.random(1.1f * vel, 1.8f * vel), 0
        ).rotateRad(angle);
    }

    private void spawnAsteroid() {
        // Size varies by 10% around the wave size: 1.1 gives 0.99 to 1.21.
        Debris debris = generator.create(rng.random(0.9f * size, 1.1f * size));
        ObjectLocation spawn = orbitalService.getSpawnPosition(debris, impactLoc, 30);
        // A null location skips only this asteroid, and the wave goes on.
        if (spawn == null) {
            log.debug("Failed to spawn asteroid for " + impactLoc);
            return;
        }

        log.debug("Spawn " + debris + " at " + spawn);
        spawn.setAngleRad(rng.randomAngleRad());
        spawn.setAngularVel(rng.random(-0.2f, 0.2f));
        level.add(SpawnInfo.builder(debris)
                .location(spawn)
                .callback(ast -> busService.post(new Notification(ast)))
                .build());
    }

    /**
     * Each planet replaces the pick with 20% chance, so later planets are favoured; if none is
     * picked, the last planet seen is used. Null when the level has no planets, and then no
     * asteroid of the wave is spawned.
     */
    private class PlanetPicker implements Consumer<Planet> {
        private Planet planet;
        private Planet fallback;

        @Override
        public void accept(Planet planet) {
            fallback = planet;
            if (rng.randomBoolean(0.2f)) {
                this.planet = planet;
            }
        }

        public Planet getPlanet() {
            return planet != null ? planet : fallback;
        }
    }

    @Override
    public void dispose() {
    }
}
