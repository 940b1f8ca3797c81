/*
 * Turns a SimpleSolarSystem into a full SolarSystem. convert runs a pass for each kind of object,
 * and each pass walks the simple system's objects of one type and adds creators or spawn infos to
 * the single result built in the constructor. Star and planet passes record which simple gravity
 * source became which real one in a shared map, and the station pass reads that map to re-point
 * orbits, so buildings are converted after stars and planets. Calling convert again adds every
 * object a second time to the same result.
 */
package com.daltevex.frutiverse.solarsystem.generator.system;

import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.DebrisGenerator;
import com.daltevex.frutiverse.solarsystem.generator.PlanetGenerator;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.liquid.LiquidDropCreator;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.object.star.StarCreator;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.frutiverse.solarsystem.simplesystem.SimpleSolarSystem;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.SimpleBuilding;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.SimpleDebris;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.SimpleLiquidDrop;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.data.SimpleStationData;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.GameObjectLoader;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.world.object.SpawnInfo;

import java.util.HashMap;
import java.util.Map;

public class SystemConverter {

    private final GameObjectLoader objectLoader;
    private final PlanetGenerator planetGenerator;
    private final PlanetConverter planetConverter;
    private final DebrisGenerator debrisGenerator;
    private final SimpleSolarSystem system;
    private final SolarSystem result;

    /**
     * Keys are the simple system's gravity sources and values are their converted counterparts.
     * get returns null for any source that was never recorded.
     */
    private final Map<GravitySource, GravitySource> gravitySourceMap = new HashMap<>();

    /**
     * The loader comes from the ContextManager service registry. Both generators, the planet
     * converter and the result receive the system's seed.
     */
    public SystemConverter(SimpleSolarSystem system) {
        objectLoader = ContextManager.getService(GameObjectLoader.class);

        this.system = system;
        planetConverter = new PlanetConverter(system.getSeed());
        planetGenerator = new PlanetGenerator(system.getSeed());
        debrisGenerator = new DebrisGenerator(system.getSeed());
        result = new SolarSystem(system.getSeed(), system.getMaximumSpaceSpeed());
    }

    /**
     * Order matters: stars and planets must fill gravitySourceMap before convertBuildings looks up
     * station orbits.
     */
    public SolarSystem convert() {
        convertStarts();
        convertPlanets();
        convertDebris();
        convertBuildings();
        convertLiquid();

        return result;
    }

    private void convertStarts() {
        // The star is recorded through the StarCreator callback, so its map entry appears only
        // when the creator invokes that callback.
        system.forEachType(Star.class, s ->
                result.add(new StarCreator(s.getRadius(), s.getGM(), star -> gravitySourceMap.put(s, star))));
    }

    private void convertPlanets() {
        system.forEachType(Planet.class, sp -> {
            Planet planet = planetConverter.convert(result, sp);
            gravitySourceMap.put(sp, planet);
        });
    }

    private void convertDebris() {
        system.forEachType(SimpleDebris.class, sd -> {
            // The debris shape is generated at 80% of the simple radius, so a radius of 5 gives 4.
            // Its mass is then overwritten with the simple object's mass, so the smaller shape
            // does not change it.
            Debris debris = debrisGenerator.create(0.8f * sd.getRadius());
            debris.setMass(sd.getMass());

            result.add(SpawnInfo.builder(debris)
                    .position(sd.getPosition())
                    .velocity(sd.getLinearVelocity())
                    .angleRad(sd.getAngleRad())
                    .angularVelocity(sd.getAngularVelocity())
                    .build()
            );
        });
    }

    private void convertLiquid() {
        // Position and velocity are copied with cpy so the liquid drop does not share vector
        // instances with the simple object.
        system.forEachType(SimpleLiquidDrop.class, sd ->
                result.add(new LiquidDropCreator(sd.getRadius(), sd.getPosition().cpy(), sd.getLinearVelocity().cpy())));
    }

    private void convertBuildings() {
        system.forEachType(SimpleBuilding.class, sb -> {
            // The check compares class identity, so subclasses of SpaceStation do not match. Any
            // other type is logged and skipped.
            if (sb.getType() == SpaceStation.class) {
                convertSpaceStation(sb);
            } else {
                LoggerUtil.error("Unknown Building type: " + sb.getType());
            }
        });
    }

    private void convertSpaceStation(SimpleBuilding sb) {
        // Assumes that a station building always carries SimpleStationData; any other data type
        // throws ClassCastException here.
        SimpleStationData data = (SimpleStationData) sb.getData();
        SpaceStation.Orbit orbit = data.getOrbit();

        // The station is built by the object loader from its type's definition, then cast, and
        // given the building's fraction and type.
        SpaceStation station = (SpaceStation) objectLoader.createObject(data.getType().getDefinition());
        station.setFraction(sb.getFraction());
        station.setType(data.getType());
        // The orbit keeps its distance but swaps the simple gravity source for the converted one.
        // If that source was never mapped, the orbit gets null.
        station.setOrbit(new SpaceStation.Orbit(gravitySourceMap.get(orbit.getGravitySource()), orbit.getDistance()));

        result.add(SpawnInfo.builder(station)
                .position(sb.getPosition())
                .velocity(sb.getLinearVelocity())
                .angleRad(sb.getAngleRad())
                .angularVelocity(sb.getAngularVelocity())
                .build()
        );
    }
}
