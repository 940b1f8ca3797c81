/*
 * Holds a solar system layout read from a JSON file by load, and derives two figures from it: a
 * desired debris count and a roaming radius for fireflies. Both derivations treat a null list as
 * empty.
 */
package com.daltevex.frutiverse.solarsystem.generator.system.definition;

import com.badlogic.gdx.Gdx;
import com.daltevex.gamecore.json.Json;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class SolarSystemDefinition {
    /**
     * Adds up free ring counts and planet ring counts, where planets without a ring add nothing.
     * For example, rings of 100 and 50 plus one planet ring of 40 give 190. maxDebris is not
     * applied here.
     */
    public int getDesiredDebrisCount() {
        int count = 0;
        if (debrisRings != null) {
            for (DebrisRingDefinition ring : debrisRings) {
                count += ring.getCount();
            }
        }
        if (planets != null) {
            for (PlanetDefinition planet : planets) {
                if (planet.getRing() != null) {
                    count += planet.getRing().getCount();
                }
            }
        }
        return count;
    }

    public float getFireflyRoamRadius() {
        float radius = 0;

        if (debrisRings != null) {
            for (DebrisRingDefinition ring : debrisRings) {
                radius = Math.max(radius, ring.getDistance() + ring.getSpread());
            }
        }

        if (planets != null) {
            for (PlanetDefinition planet : planets) {
                // An explicit position takes precedence over orbitalDistance, and the planet's
                // radius is added in either case.
                if (planet.getPosition() != null) {
                    radius = Math.max(radius, planet.getPosition().len() + planet.getRadius());
                } else {
                    radius = Math.max(radius, planet.getOrbitalDistance() + planet.getRadius());
                }
            }
        }

        if (stations != null) {
            for (StationDefinition station : stations) {
                // Stations without a position, such as those placed by parent orbit, do not widen
                // the radius.
                if (station.getPosition() != null) {
                    radius = Math.max(radius, station.getPosition().len());
                }
            }
        }

        // The margin is a quarter of the radius, but at least 250, and the result is at least 600.
        // For example, 400 gives 650, 2000 gives 2500, and an empty definition gives 600.
        return Math.max(600, radius + Math.max(250, 0.25f * radius));
    }

    /**
     * Reads an internal libGDX file and maps its JSON onto this class.
     */
    public static SolarSystemDefinition load(String path) {
        Json json = new Json();
        return json.fromJson(SolarSystemDefinition.class, Gdx.files.internal(path));
    }

    private int maxDebris = 800;

    private int fireflies;
    private StarDefinition star;
    private List<PlanetDefinition> planets;
    private List<DebrisRingDefinition> debrisRings;
    private List<StationDefinition> stations;
    private List<ShipGroupDefinition> ships;

}
