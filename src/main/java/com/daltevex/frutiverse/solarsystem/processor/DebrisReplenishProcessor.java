/*
 * Keeps the level's debris from thinning out. Every ten units of accumulated time step it compares
 * the debris count with a floor taken from the definition's desired count, and spawns up to ten
 * pieces toward that floor. Spawn zones are built once in the constructor from the star's debris
 * rings and from the rings of planets. Each spawn picks one zone, tries a few positions and
 * rejects any that is near a ship or occupied. It then gives the debris a velocity from
 * OrbitalUtil, about the zone's planet when one is found and otherwise from the star's GM.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Logger;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.DebrisGenerator;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.DebrisRingDefinition;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.PlanetDefinition;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.PlanetRingDefinition;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.SolarSystemDefinition;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.util.OrbitalUtil;
import com.daltevex.frutiverse.util.SpawnPlacementUtil;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.world.object.SpawnInfo;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Replenishes debris when count drops below threshold.
 * Spawns new debris in debris rings and planet rings at random positions.
 */
public class DebrisReplenishProcessor implements LevelProcessor {

    /**
     * Measured in the same units as the time step passed to execute.
     */
    private static final float CHECK_INTERVAL = 10f;
    private static final float REPLENISH_RATIO = 0.85f;
    /**
     * Squared distance, compared with dst2 so no square root is taken: 2500 keeps spawns at least
     * 50 units from any ship.
     */
    private static final float MIN_SHIP_DISTANCE_SQ = 2500f;
    private static final int MAX_SPAWN_PER_CHECK = 10;
    private static final int MAX_PLACEMENT_ATTEMPTS = 5;

    private final Logger log = LoggerUtil.getGameLogger();
    private final SolarSystem level;
    private final DebrisGenerator debrisGenerator;
    private final RandomGenerator rng;
    private final List<SpawnZone> spawnZones = new ArrayList<>();
    private final int minDebris;
    private float acc = 0;

    public DebrisReplenishProcessor(SolarSystem level, SolarSystemDefinition definition) {
        this.level = level;
        // The generator and the random source are each seeded from the level seed plus their own
        // offset.
        this.debrisGenerator = new DebrisGenerator(level.getSeed() + 7);
        this.rng = new RandomGenerator(level.getSeed() + 13);
        // The cast truncates the floor: a desired count of 100 gives 85, and 30 gives 25.5, which
        // becomes 25.
        this.minDebris = (int) (definition.getDesiredDebrisCount() * REPLENISH_RATIO);
        buildSpawnZones(definition);
    }

    /**
     * Null ring or planet lists are skipped, and a planet without a ring adds no zone. Star rings
     * come first in the list, then planet rings.
     */
    private void buildSpawnZones(SolarSystemDefinition definition) {
        if (definition.getDebrisRings() != null) {
            for (DebrisRingDefinition ring : definition.getDebrisRings()) {
                spawnZones.add(new SpawnZone(ring));
            }
        }
        if (definition.getPlanets() != null) {
            for (PlanetDefinition planetDef : definition.getPlanets()) {
                if (planetDef.getRing() != null) {
                    spawnZones.add(new SpawnZone(planetDef.getId(), planetDef.getRing()));
                }
            }
        }
    }

    @Override
    public void execute(float timeStep) {
        acc += timeStep;
        if (acc < CHECK_INTERVAL) {
            return;
        }
        // Resetting to zero drops any overshoot. With steps of 3, the sum reaches 12 and resets,
        // and the next check needs another 12.
        acc = 0;

        if (spawnZones.isEmpty()) {
            return;
        }

        int debrisCount = level.getObjectsCount(Debris.class);
        int deficit = minDebris - debrisCount;
        if (deficit <= 0) {
            return;
        }

        // Example: floor 85 and count 60 give a deficit of 25. Ten are spawned now and the rest in
        // later checks.
        int toSpawn = Math.min(deficit, MAX_SPAWN_PER_CHECK);
        log.debug("Missing " + toSpawn + " debris");

        int spawned = 0;
        for (int i = 0; i < toSpawn; i++) {
            if (trySpawnDebris()) {
                spawned++;
            }
        }

        if (spawned > 0) {
            // debrisCount is the count taken before this check's spawns.
            log.debug("Replenished " + spawned + " debris (count: " + debrisCount + ", min: " + minDebris + ")");
        }
    }

    private boolean trySpawnDebris() {
        // The zone is chosen once per call, and every placement attempt below reuses it.
        SpawnZone zone = spawnZones.get(rng.random(spawnZones.size() - 1));

        // A null position, a spot near a ship or an occupied spot each use up an attempt. After
        // five the call gives up, and the deficit waits for the next check.
        for (int attempt = 0; attempt < MAX_PLACEMENT_ATTEMPTS; attempt++) {
            Vector2 pos = zone.generatePosition(rng, level);
            if (pos == null) {
                continue;
            }

            if (isTooCloseToShip(pos) || isOccupied(pos)) {
                continue;
            }

            float size = rng.random(zone.sizeMin, zone.sizeMax);
            Debris debris = debrisGenerator.create(size, zone.density);
            Vector2 vel = zone.calculateVelocity(pos, level);
            level.add(SpawnInfo.builder(debris)
                    .position(pos)
                    .velocity(vel)
                    .angleRad(rng.randomAngleRad())
                    .angularVelocity(rng.random(-0.1f, 0.1f))
                    .build());
            return true;
        }

        return false;
    }

    private boolean isTooCloseToShip(Vector2 pos) {
        // A one-element array lets the lambda set the flag. Once it is set, later ships skip the
        // distance test, but iteration still visits them.
        final boolean[] tooClose = {false};
        level.forEachType(Ship.class, ship -> {
            if (!tooClose[0] && ship.getPosition().dst2(pos) < MIN_SHIP_DISTANCE_SQ) {
                tooClose[0] = true;
            }
        });
        return tooClose[0];
    }

    private boolean isOccupied(Vector2 pos) {
        return SpawnPlacementUtil.isOccupied(level, pos);
    }

    @Override
    public void dispose() {
    }

    /**
     * A star-ring zone places debris around the origin at a fixed distance. A planet-ring zone
     * looks up its planet by definition id and measures from the planet's gravity radius at spawn
     * time.
     */
    private static class SpawnZone {
        final float distance;
        final float spread;
        final float sizeMin;
        final float sizeMax;
        final float density;
        final String planetDefinitionId;
        final float ringDistanceFactor;
        final boolean isPlanetRing;

        SpawnZone(DebrisRingDefinition ring) {
            this.distance = ring.getDistance();
            this.spread = ring.getSpread();
            this.sizeMin = ring.getSizeMin();
            this.sizeMax = ring.getSizeMax();
            this.density = ring.getDensity();
            this.planetDefinitionId = null;
            this.ringDistanceFactor = 0;
            this.isPlanetRing = false;
        }

        SpawnZone(String planetDefId, PlanetRingDefinition ring) {
            this.distance = 0;
            this.spread = ring.getSpread();
            this.sizeMin = ring.getSizeMin();
            this.sizeMax = ring.getSizeMax();
            // Planet-ring zones always pass a density of 10 to the generator.
            this.density = 10f;
            this.planetDefinitionId = planetDefId;
            this.ringDistanceFactor = ring.getDistanceFactor();
            this.isPlanetRing = true;
        }

        Vector2 generatePosition(RandomGenerator rng, SolarSystem level) {
            if (isPlanetRing) {
                return generatePlanetRingPosition(rng, level);
            } else {
                return generateStarRingPosition(rng);
            }
        }

        private Vector2 generateStarRingPosition(RandomGenerator rng) {
            // Radius is distance plus a uniform offset in [-spread, spread], turned by a random
            // angle. Distance 1000 with spread 50 gives 950 to 1050.
            return new Vector2(distance + rng.random(-spread, spread), 0)
                    .rotateRad(rng.randomAngleRad());
        }

        private Vector2 generatePlanetRingPosition(RandomGenerator rng, SolarSystem level) {
            Planet planet = findPlanet(level);
            // A missing planet returns null, which trySpawnDebris counts as a failed attempt.
            if (planet == null) {
                return null;
            }

            // The offset here only goes outward. Factor 0.5, gravity radius 400 and spread 20 give
            // 200 to 220 from the planet's centre.
            float ringDist = ringDistanceFactor * planet.getGravityRadius();
            Vector2 pos = new Vector2(ringDist + rng.random(0, spread), 0)
                    .rotateRad(rng.randomAngleRad());
            pos.add(planet.getPosition());
            return pos;
        }

        Vector2 calculateVelocity(Vector2 pos, SolarSystem level) {
            if (isPlanetRing) {
                Planet planet = findPlanet(level);
                if (planet != null) {
                    return OrbitalUtil.getPlanetCircularOrbitVel(pos, planet, getCentralGM(level));
                }
            }
            // Star-ring zones, and planet-ring zones whose planet is not found, get a velocity
            // from the star's GM alone.
            return OrbitalUtil.getCircularOrbitVel(pos, getCentralGM(level));
        }

        /**
         * Scans all planets on each call and keeps the first match. A successful planet-ring spawn
         * calls it twice, once for the position and once for the velocity.
         */
        private Planet findPlanet(SolarSystem level) {
            final Planet[] found = {null};
            level.forEachType(Planet.class, planet -> {
                if (found[0] == null && planetDefinitionId != null
                        && planetDefinitionId.equals(planet.getDefinitionId())) {
                    found[0] = planet;
                }
            });
            return found[0];
        }

        private float getCentralGM(SolarSystem level) {
            return level.getDefinition().getStar().getGM();
        }
    }
}
