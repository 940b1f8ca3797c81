/*
 * Builds a SimpleSolarSystem from a SolarSystemDefinition and a seed. generate adds the star
 * first, then planets (each with an optional ring and moons), debris rings and stations. It then
 * sets the central GM and steps the system forward by the requested simulation time. Each orbiting
 * body gets a circular-orbit velocity from OrbitalUtil, either around the star's GM or around a
 * parent planet. Planets are recorded by definition id in planetMap so that later debris rings and
 * stations can name a parent, which is why planets are generated before them.
 */
package com.daltevex.frutiverse.solarsystem.generator.system;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.DebrisRingDefinition;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.MoonDefinition;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.PlanetDefinition;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.PlanetRingDefinition;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.SolarSystemDefinition;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.StarDefinition;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.StationDefinition;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.object.star.StarCreator;
import com.daltevex.frutiverse.solarsystem.simplesystem.SimpleSolarSystem;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.SimpleBuilding;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.SimpleDebris;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.data.SimpleStationData;
import com.daltevex.frutiverse.util.OrbitalUtil;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.utils.VerticesUtil;
import com.daltevex.gamecore.world.object.SpawnInfo;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

public class DefinitionSystemGenerator {

    /**
     * Shared by every placement, size and spin draw, so the order of the generation steps fixes
     * the order in which random values are consumed.
     */
    protected final RandomGenerator rng;

    protected final SimpleSolarSystem system;

    /**
     * Assigned only through the StarCreator callback in generateStar; getCentralGM reads it, so
     * star creation has to come before every orbit calculation.
     */
    protected Star star;

    /**
     * Cap on spawned debris; the 800 default is replaced in the constructor by the definition's
     * maxDebris, since both constructors pass through that assignment.
     */
    protected int maxDebris = 800;

    /**
     * Running count of debris spawned by planet rings, moons and debris rings together, checked
     * against maxDebris in spawnDebris.
     */
    protected int debris = 0;

    @Getter
    private final SolarSystemDefinition definition;

    /**
     * Planets by definition id, filled in generatePlanets; planets without an id are not stored,
     * and a repeated id keeps the later planet.
     */
    private final Map<String, Planet> planetMap = new HashMap<>();

    /**
     * The same seed feeds both this generator's random source and the SimpleSolarSystem.
     */
    public DefinitionSystemGenerator(long seed, SolarSystemDefinition definition) {
        this.rng = new RandomGenerator(seed);
        this.system = new SimpleSolarSystem(seed);
        this.maxDebris = definition.getMaxDebris();
        this.definition = definition;
    }

    public DefinitionSystemGenerator(long seed, String definitionPath) {
        this(seed, SolarSystemDefinition.load(definitionPath));
    }

    public SimpleSolarSystem generate() {
        return generate(0);
    }

    /**
     * Order matters: the star must exist before doGenerate, whose velocity calculations call
     * getCentralGM, and the system is stepped only after every body is added. The no-argument
     * generate passes 0 as the simulation time.
     */
    public SimpleSolarSystem generate(float simulationTime) {
        generateStar();
        doGenerate();

        system.setCentralGM(getCentralGM());
        system.step(simulationTime);
        return system;
    }

    /**
     * The StarCreator receives the definition's radius and GM and hands the created Star back
     * through the callback, which stores it in the star field.
     */
    protected void generateStar() {
        StarDefinition def = definition.getStar();
        system.add(new StarCreator(def.getRadius(), def.getGM(), s -> star = s));
    }

    /**
     * Each section is optional and skipped when its list is null; planets go first so debris rings
     * and stations with a parent can find them in planetMap.
     */
    protected void doGenerate() {
        if (definition.getPlanets() != null) {
            generatePlanets();
        }
        if (definition.getDebrisRings() != null) {
            generateDebrisRings();
        }
        if (definition.getStations() != null) {
            generateStations();
        }
    }

    /**
     * For each planet: place it, spawn it on a circular star orbit and tag it with its definition
     * id, then build its ring and moons around its position.
     */
    private void generatePlanets() {
        for (PlanetDefinition def : definition.getPlanets()) {
            Vector2 pos = resolvePlanetPosition(def);

            Planet planet = spawnPlanet(def.getRadius(), pos);
            planet.setDefinitionId(def.getId());
            if (def.getId() != null) {
                planetMap.put(def.getId(), planet);
            }

            if (def.getRing() != null) {
                generatePlanetRing(planet, def.getRing());
            }

            if (def.getMoons() != null) {
                generateMoons(planet, def.getMoons());
            }
        }
    }

    /**
     * An explicit position wins; otherwise the planet sits at orbitalDistance from the origin at a
     * random angle, so a distance of 500 gives a point on the circle of radius 500.
     */
    private Vector2 resolvePlanetPosition(PlanetDefinition def) {
        if (def.getPosition() != null) {
            return def.getPosition();
        }
        return new Vector2(def.getOrbitalDistance(), 0).rotateRad(rng.randomAngleRad());
    }

    /**
     * Ring debris lies between distanceFactor × gravityRadius and that value plus spread from the
     * planet centre; with factor 0.5, gravity radius 200 and spread 20, radii fall in 100–120.
     * Each piece orbits the planet and uses the default density.
     */
    private void generatePlanetRing(Planet planet, PlanetRingDefinition def) {
        float distance = def.getDistanceFactor() * planet.getGravityRadius();

        for (int i = 0; i < def.getCount(); i++) {
            Vector2 pos = new Vector2(distance + rng.random(0, def.getSpread()), 0)
                    .rotateRad(rng.randomAngleRad());
            // Offsets are built around the origin and only then shifted to the planet's position.
            pos.add(planet.getPosition());

            Vector2 vel = OrbitalUtil.getPlanetCircularOrbitVel(pos, planet, getCentralGM());
            spawnDebris(pos, vel, rng.random(def.getSizeMin(), def.getSizeMax()));
        }
    }

    /**
     * Moons are debris bodies placed between from and to around the planet; with atmosphere radius
     * 50 and gravity radius 200, from = max(60, 90) = 90 and to = 130. Their size is the planet's
     * core radius times a random factor, and they use the definition's density.
     */
    private void generateMoons(Planet planet, MoonDefinition def) {
        float from = Math.max(1.2f * planet.getAtmosphereRadius(), 0.45f * planet.getGravityRadius());
        float to = 0.65f * planet.getGravityRadius();

        for (int i = 0; i < def.getCount(); i++) {
            Vector2 pos = new Vector2(rng.random(from, to), 0).rotateRad(rng.randomAngleRad());
            pos.add(planet.getPosition());

            Vector2 vel = OrbitalUtil.getPlanetCircularOrbitVel(pos, planet, getCentralGM());
            spawnDebris(pos, vel,
                    planet.getCoreRadius() * rng.random(def.getSizeFactorMin(), def.getSizeFactorMax()),
                    def.getDensity());
        }
    }

    /**
     * A ring with a parent id orbits that planet; a ring without one orbits the star.
     */
    private void generateDebrisRings() {
        for (DebrisRingDefinition def : definition.getDebrisRings()) {
            if (def.getParent() != null) {
                generatePlanetDebrisRing(def);
            } else {
                generateStarDebrisRing(def);
            }
        }
    }

    /**
     * Pieces fall within distance ± spread of the origin, so distance 1000 with spread 50 gives
     * 950–1050, and each gets a circular velocity around the star through spawnDebris(pos, size).
     */
    private void generateStarDebrisRing(DebrisRingDefinition def) {
        for (int i = 0; i < def.getCount(); i++) {
            Vector2 pos = new Vector2(def.getDistance() + rng.random(-def.getSpread(), def.getSpread()), 0)
                    .rotateRad(rng.randomAngleRad());

            spawnDebris(pos, rng.random(def.getSizeMin(), def.getSizeMax()));
        }
    }

    /**
     * Precondition: def.getParent() must match the id of a planet added by generatePlanets,
     * because the planet is read from planetMap and its position and gravity are used directly.
     */
    private void generatePlanetDebrisRing(DebrisRingDefinition def) {
        Planet planet = planetMap.get(def.getParent());

        for (int i = 0; i < def.getCount(); i++) {
            // Unlike planet rings, the spread here is symmetric and the distance is absolute
            // rather than scaled by the planet's gravity radius.
            Vector2 pos = new Vector2(def.getDistance() + rng.random(-def.getSpread(), def.getSpread()), 0)
                    .rotateRad(rng.randomAngleRad());
            pos.add(planet.getPosition());

            Vector2 vel = OrbitalUtil.getPlanetCircularOrbitVel(pos, planet, getCentralGM());
            spawnDebris(pos, vel, rng.random(def.getSizeMin(), def.getSizeMax()), def.getDensity());
        }
    }

    /**
     * Stations with a parent orbit that planet and others orbit the star; the parent must be a
     * planet id already in planetMap.
     */
    private void generateStations() {
        for (StationDefinition def : definition.getStations()) {
            if (def.getParent() != null) {
                generatePlanetStation(def);
            } else {
                generateStarStation(def);
            }
        }
    }

    /**
     * The definition's position is used as is: its length becomes the orbit radius around the
     * star, and the definition's direction is passed to getCircularOrbitVel. The spawn angle is
     * fixed at 0.3 rad.
     */
    private void generateStarStation(StationDefinition def) {
        SimpleBuilding station = new SimpleBuilding(SpaceStation.class, def.getFraction());

        Vector2 pos = def.getPosition();
        station.setData(SimpleStationData.builder()
                .orbit(new SpaceStation.Orbit(star, pos.len()))
                .type(def.getType())
                .build());

        Vector2 vel = OrbitalUtil.getCircularOrbitVel(pos, getCentralGM(), def.getDirection());
        system.add(SpawnInfo.builder(station)
                .position(pos)
                .velocity(vel)
                .angleRad(0.3f)
                .build());
    }

    /**
     * The station sits at distanceFactor × gravityRadius from the planet, along the planet's own
     * angle from the origin plus angleOffset, so an offset of 0 puts it on the side facing away
     * from the origin.
     */
    private void generatePlanetStation(StationDefinition def) {
        Planet planet = planetMap.get(def.getParent());

        SimpleBuilding station = new SimpleBuilding(SpaceStation.class, def.getFraction());
        Vector2 pos = new Vector2(def.getDistanceFactor() * planet.getGravityRadius(), 0)
                .rotateRad(planet.getPosition().angleRad() + def.getAngleOffset());

        station.setData(SimpleStationData.builder()
                .orbit(new SpaceStation.Orbit(planet, pos.len()))
                .type(def.getType())
                .build());

        // The orbit above is built from the offset's length before this shift; adding the planet's
        // position turns the offset into a world position for the velocity and the spawn.
        pos.add(planet.getPosition());
        Vector2 vel = OrbitalUtil.getPlanetCircularOrbitVel(pos, planet, getCentralGM());
        // The heading follows the velocity, so the station faces along its orbit.
        system.add(SpawnInfo.builder(station)
                .position(pos)
                .velocity(vel)
                .angleRad(vel.angleRad())
                .build());
    }

    /**
     * An 8-vertex circle centred on the local origin serves as the planet outline.
     */
    protected Planet createPlanet(float radius) {
        return new Planet(VerticesUtil.createCircleVertices(radius, Vector2.Zero, 8, 0));
    }

    protected Planet spawnPlanet(float radius, Vector2 pos) {
        return spawnPlanet(createPlanet(radius), pos);
    }

    /**
     * The circular velocity is stored on the planet together with its orbit and central GM; the
     * SpawnInfo itself carries only the position and a random spin within ±0.02.
     */
    protected Planet spawnPlanet(Planet planet, Vector2 pos) {
        Vector2 vel = OrbitalUtil.getCircularOrbitVel(pos, getCentralGM());
        planet.setOrbitalVelocity(vel);
        planet.setOrbit(OrbitalUtil.getOrbit(pos, vel, getCentralGM()));
        planet.setCentralGM(getCentralGM());

        system.add(SpawnInfo.builder(planet)
                .position(pos)
                .angularVelocity(rng.random(-0.02f, 0.02f))
                .build());
        return planet;
    }

    /**
     * Debris with no given velocity gets a circular orbit around the star.
     */
    protected void spawnDebris(Vector2 pos, float size) {
        Vector2 vel = OrbitalUtil.getCircularOrbitVel(pos, getCentralGM());
        spawnDebris(pos, vel, size);
    }

    /**
     * The default density is 10.
     */
    protected void spawnDebris(Vector2 pos, Vector2 vel, float size) {
        spawnDebris(pos, vel, size, 10f);
    }

    protected void spawnDebris(Vector2 pos, Vector2 vel, float size, float density) {
        // Once the counter exceeds maxDebris, calls return before drawing any random values;
        // otherwise the piece gets a random angle and a spin within ±0.1.
        if (debris > maxDebris) {
            return;
        }
        debris++;

        system.add(SpawnInfo.builder(new SimpleDebris(size, density))
                .position(pos)
                .velocity(vel)
                .angleRad(rng.randomAngleRad())
                .angularVelocity(rng.random(-0.1f, 0.1f))
                .build());
    }

    /**
     * Reads the star's GM, so it relies on generateStar having set star.
     */
    protected float getCentralGM() {
        return star.getGM();
    }

    /**
     * Returns v² × r, the GM for which speed v is a circular orbit at radius r; for example v = 10
     * and r = 100 give 10000.
     */
    protected float calculateStarGravitationalConstant(float vel, int radius) {
        return vel * vel * radius;
    }

}
