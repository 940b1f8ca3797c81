/*
 * Produces the playable SolarSystem from a definition. It runs DefinitionSystemGenerator for a
 * fixed 10 units of simulation time, converts that simple system with SystemConverter, and
 * attaches the definition and a DebrisReplenishProcessor. It then adds ship groups and fireflies.
 * Ship and firefly placement keep the first candidate that passes isValidSpawnPosition. Each
 * search falls back from random tries to a fixed sweep of 32 angles, and finally to an unchecked
 * random point. The system field is set by generate and read by every later step.
 */
package com.daltevex.frutiverse.solarsystem.generator.system;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.service.ItemService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipSpawner;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.ShipGroupDefinition;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.SolarSystemDefinition;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.processor.DebrisReplenishProcessor;
import com.daltevex.frutiverse.solarsystem.simplesystem.SimpleSolarSystem;
import com.daltevex.frutiverse.util.OrbitalUtil;
import com.daltevex.frutiverse.util.SpawnPlacementUtil;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.service.GameObjectLoader;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.world.object.SpawnInfo;

import java.util.List;

public class SolarSystemGenerator {

    /**
     * Random tries per ship position before the fixed sweep.
     */
    private static final int MAX_PLACEMENT_ATTEMPTS = 10;

    /**
     * Random tries per firefly before the fallback rings.
     */
    private static final int FIREFLY_PLACEMENT_ATTEMPTS = 50;

    private final DefinitionSystemGenerator generator;

    private final float simulationTime;

    /**
     * Seeded like the definition generator's random source but separate from it; it drives ship
     * counts, job types and every placement draw here.
     */
    private final RandomGenerator rng;

    private SolarSystem system;

    public SolarSystemGenerator(long seed, SolarSystemDefinition definition) {
        generator = new DefinitionSystemGenerator(seed, definition);
        simulationTime = 10f;
        rng = new RandomGenerator(seed);
    }

    public SolarSystemGenerator(long seed, String definitionPath) {
        this(seed, SolarSystemDefinition.load(definitionPath));
    }

    public SolarSystem generate() {
        SimpleSolarSystem raw = generator.generate(simulationTime);

        system = new SystemConverter(raw).convert();
        SolarSystemDefinition definition = generator.getDefinition();
        system.setDefinition(definition);
        system.addProcessor(new DebrisReplenishProcessor(system, definition));

        // Ship and firefly placement check candidates against this converted system, so it has to
        // be built first.
        generateShips();
        generateFireflies();
        return system;
    }

    private void generateShips() {
        List<ShipGroupDefinition> ships = generator.getDefinition().getShips();
        if (ships == null) {
            return;
        }

        // Ship spawning is skipped entirely when the group list is null; the spawner takes its
        // services from the ContextManager.
        ShipSpawner shipSpawner = new ShipSpawner(ContextManager.getService(EventBusService.class),
                ContextManager.getService(ItemService.class));

        for (ShipGroupDefinition group : ships) {
            int count = resolveCount(group);
            for (int i = 0; i < count; i++) {
                spawnShip(group, shipSpawner);
            }
        }
    }

    /**
     * A group with a fixed position and count 0 still spawns one ship; a positive countMax makes
     * the count a random draw between count and countMax; otherwise count is used as is.
     */
    private int resolveCount(ShipGroupDefinition group) {
        if (group.getPosition() != null && group.getCount() == 0) {
            return 1;
        }
        if (group.getCountMax() > 0) {
            return rng.random(group.getCount(), group.getCountMax());
        }
        return group.getCount();
    }

    private void spawnShip(ShipGroupDefinition group, ShipSpawner shipSpawner) {
        JobType jobType = resolveJobType(group);
        Vector2 pos = resolveShipPosition(group);

        // Ships orbit using the definition's star GM rather than a Star looked up in the system.
        float centralGM = system.getDefinition().getStar().getGM();
        Vector2 vel = OrbitalUtil.getCircularOrbitVel(pos, centralGM);
        shipSpawner.spawnBot(system, group.getFraction(), jobType, pos, vel);
    }

    /**
     * A non-empty jobTypes list wins, with one entry picked by a random index up to size − 1;
     * otherwise the group's single jobType applies.
     */
    private JobType resolveJobType(ShipGroupDefinition group) {
        if (group.getJobTypes() != null && !group.getJobTypes().isEmpty()) {
            return group.getJobTypes().get(rng.random(group.getJobTypes().size() - 1));
        }
        return group.getJobType();
    }

    /**
     * A fixed position is returned unchecked; spawnAt "station" tries near a station of the
     * group's fraction; anything else draws a point in the spawn range around the origin.
     */
    private Vector2 resolveShipPosition(ShipGroupDefinition group) {
        if (group.getPosition() != null) {
            return group.getPosition();
        }
        if ("station".equals(group.getSpawnAt())) {
            return resolveStationPosition(group);
        }
        return resolveRandomPosition(group);
    }

    /**
     * Takes the first station whose fraction equals the group's and tries points 10 units from it
     * at random angles; with no such station or no valid point it falls back to
     * resolveRandomPosition. The one-element array lets the lambda record its result.
     */
    private Vector2 resolveStationPosition(ShipGroupDefinition group) {
        final SpaceStation[] found = {null};
        system.forEachType(SpaceStation.class, s -> {
            if (found[0] == null && group.getFraction() == s.getFraction()) {
                found[0] = s;
            }
        });
        if (found[0] != null) {
            for (int attempt = 0; attempt < MAX_PLACEMENT_ATTEMPTS; attempt++) {
                Vector2 pos = new Vector2(10, 0).setAngleRad(rng.randomAngleRad())
                        .add(found[0].getPosition());
                if (isValidSpawnPosition(pos, null)) {
                    return pos;
                }
            }
        }
        return resolveRandomPosition(group);
    }

    /**
     * Ten random tries in the spawnRangeMin–spawnRangeMax band, then a sweep of 32 points on the
     * outer radius 11.25° apart, then an unchecked random point.
     */
    private Vector2 resolveRandomPosition(ShipGroupDefinition group) {
        for (int attempt = 0; attempt < MAX_PLACEMENT_ATTEMPTS; attempt++) {
            float distance = rng.random(group.getSpawnRangeMin(), group.getSpawnRangeMax());
            Vector2 pos = new Vector2(distance, 0).rotateRad(rng.randomAngleRad());
            if (isValidSpawnPosition(pos, null)) {
                return pos;
            }
        }
        Vector2 pos = new Vector2();
        for (int i = 0; i < 32; i++) {
            pos.set(group.getSpawnRangeMax(), 0).rotateRad(MathUtils.PI2 * i / 32f);
            if (isValidSpawnPosition(pos, null)) {
                // pos is reused across the sweep, so a match is returned as a copy.
                return pos.cpy();
            }
        }
        float distance = rng.random(group.getSpawnRangeMin(), group.getSpawnRangeMax());
        return new Vector2(distance, 0).rotateRad(rng.randomAngleRad());
    }

    /**
     * Fireflies need a Star in the converted system, and none spawn without one; every firefly
     * orbits the first star found.
     */
    private void generateFireflies() {
        int count = generator.getDefinition().getFireflies();
        if (count <= 0) {
            return;
        }

        final Star[] star = {null};
        system.forEachType(Star.class, s -> {
            if (star[0] == null) {
                star[0] = s;
            }
        });
        if (star[0] == null) {
            return;
        }

        for (int i = 0; i < count; i++) {
            spawnFirefly(star[0]);
        }
    }

    private void spawnFirefly(Star star) {
        Vector2 pos = resolveFireflyPosition(star);
        Vector2 vel = star.getCircularOrbitVelocity(pos);

        Firefly firefly = ContextManager.getService(GameObjectLoader.class).createObject(Firefly.class);
        system.add(SpawnInfo.builder(firefly)
                .position(pos)
                .velocity(vel)
                .angleRad(vel.angleRad())
                .build());
    }

    /**
     * Candidate radii start at the larger of 15% of the roam radius and 1.3 × the corona radius;
     * roam 1000 with star radius 50 and corona scale 2 gives max(150, 130) = 150, with draws up to
     * 780.
     */
    private Vector2 resolveFireflyPosition(Star star) {
        float roamRadius = generator.getDefinition().getFireflyRoamRadius();
        float minRadius = Math.max(0.15f * roamRadius, star.getRadius() * star.getCoronaScale() * 1.3f);

        for (int attempt = 0; attempt < FIREFLY_PLACEMENT_ATTEMPTS; attempt++) {
            Vector2 pos = randomFireflyPosition(minRadius, roamRadius);
            if (isValidFireflyPosition(pos, star)) {
                return pos;
            }
        }

        return findFallbackFireflyPosition(star, roamRadius);
    }

    private Vector2 randomFireflyPosition(float minRadius, float roamRadius) {
        float radius = rng.random(minRadius, roamRadius * 0.78f);
        return new Vector2(radius, 0).rotateRad(rng.randomAngleRad());
    }

    /**
     * Sweeps 32 angles on rings at 78%, 65%, 50% and 35% of the roam radius, 128 candidates in
     * all, before returning an unchecked point on the 78% ring.
     */
    private Vector2 findFallbackFireflyPosition(Star star, float roamRadius) {
        Vector2 pos = new Vector2();
        for (float radiusScale : new float[]{0.78f, 0.65f, 0.5f, 0.35f}) {
            for (int i = 0; i < 32; i++) {
                pos.set(radiusScale * roamRadius, 0).rotateRad(MathUtils.PI2 * i / 32f);
                if (isValidFireflyPosition(pos, star)) {
                    return pos.cpy();
                }
            }
        }

        return new Vector2(0.78f * roamRadius, 0).rotateRad(rng.randomAngleRad());
    }

    private boolean isValidFireflyPosition(Vector2 pos, Star star) {
        return isValidSpawnPosition(pos, star);
    }

    /**
     * A null star is looked up in the system, and if none exists the corona check is skipped.
     * Every planet is visited, and the point fails if it lies inside any planet's atmosphere.
     */
    private boolean isValidSpawnPosition(Vector2 pos, Star star) {
        if (SpawnPlacementUtil.isOccupied(system, pos)) {
            return false;
        }

        if (star == null) {
            star = resolveStar();
        }
        if (star != null && pos.dst(star.getPosition()) < star.getRadius() * star.getCoronaScale() * 1.30f) {
            return false;
        }

        final boolean[] valid = {true};
        system.forEachType(Planet.class, planet -> {
            if (pos.dst(planet.getPosition()) < planet.getAtmosphereRadius()) {
                valid[0] = false;
            }
        });
        return valid[0];
    }

    /**
     * Returns the first Star reported by forEachType, or null if there is none.
     */
    private Star resolveStar() {
        Star[] star = {null};
        system.forEachType(Star.class, s -> {
            if (star[0] == null) {
                star[0] = s;
            }
        });
        return star[0];
    }

}
