/*
 * Moves rain drops around planets and spawns new ones under raining clouds, once per step. execute
 * first advances each RainDrop: it ages, sinks toward its planet, drifts sideways with the wind,
 * and casts a short ray toward the planet centre. A ray hit posts a RainDropHit and retires the
 * drop. Expired and hit drops are removed after the traversal. Then each raining cloud of each
 * planet may add a pooled drop while fewer than 800 drops are counted. Drops are tracked in polar
 * terms (altitude and radial angle) around their planet and converted to world positions here.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.daltevex.frutiverse.solarsystem.object.Cloud;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.cloud.RainDrop;
import com.daltevex.frutiverse.solarsystem.object.cloud.RainDropPool;
import com.daltevex.frutiverse.solarsystem.physic.event.RainDropHit;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.object.SpawnInfo;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import java.util.ArrayList;
import java.util.List;

public class RainProcessor implements LevelProcessor {
    private static final float FALL_SPEED = 3.0f;
    private static final float MIN_SPAWN_INTERVAL = 0.03f;
    private static final float MAX_SPAWN_INTERVAL = 0.1f;
    private static final float RAIN_TIME_SPAN = 8.0f;

    private final DefaultLevel level;
    private final EventBusService busService;
    private final RandomGenerator rng =  new RandomGenerator();
    private static final float RAYCAST_EPSILON =  0.15f;
    /**
     * Scratch vector shared by updateDrop and trySpawn, so anything that must keep a position has
     * to copy it.
     */
    private final Vector2 currentPos = new Vector2();
    private final Vector2 rayEnd = new Vector2();
    private int dropCount;
    private final List<RainDrop> toRemove = new ArrayList<>();

    public RainProcessor(DefaultLevel level) {
        this.level = level;
        busService = ContextManager.getEventBusService();
    }

    @Override
    public void execute(float timeStep) {
        // dropCount is rebuilt each step and counts drops that are about to be removed this step,
        // so the 800 cap is checked against the count before removal.
        dropCount = 0;
        toRemove.clear();

        level.forEachType(RainDrop.class, drop -> {
            dropCount++;
            updateDrop(drop, timeStep);
        });

        // Removal waits until the traversal ends, so the level is not changed while forEachType
        // walks it.
        toRemove.forEach(level::remove);

        level.forEachType(Planet.class, planet -> {
            for (Cloud cloud : planet.getClouds()) {
                // trySpawn increments dropCount, so the cap also holds across several clouds
                // within one step.
                if (cloud.isRaining() && dropCount < 800) {
                    trySpawn(cloud, planet, timeStep);
                }
            }
        });
    }

    private void updateDrop(RainDrop drop, float timeStep) {
        if (drop.decTimeSpan(timeStep)) {
            toRemove.add(drop);
            return;
        }

        Planet planet = drop.getPlanet();

        // The sink rate scales with the planet's GM: a GM of 180 gives 3 units per second, or 0.05
        // per step at a step of 1/60.
        float fallSpeed = planet.getGM() / 60f;
        float newAltitude = drop.getAltitude() - fallSpeed * timeStep;
        // Wind is added directly to the angle, so it acts as an angular drift in radians per
        // second.
        float newRadial = drop.getRadial() + planet.getAtmosphere().getWind() * timeStep;

        drop.setAltitude(newAltitude);
        drop.setRadial(newRadial);
        // The position is set directly every step, so velocity is zeroed to stop the body from
        // carrying any motion of its own between steps.
        drop.setLinearVelocity(new Vector2(0, 0));
        // Converts polar to world coordinates: (altitude, 0) is rotated by the radial angle, then
        // offset by the planet centre.
        currentPos.set(newAltitude, 0).rotateRad(newRadial).add(planet.getPosition());
        drop.setPosition(currentPos);
        // The ray runs RAYCAST_EPSILON (0.15) from the drop straight toward the planet centre, so
        // only surfaces just below the drop register as hits.
        rayEnd.set(planet.getPosition()).sub(currentPos).nor().scl(RAYCAST_EPSILON).add(currentPos);

        // A fresh callback per drop keeps one drop's hit state from leaking into the next.
        RainRayCast rayCast = new RainRayCast();
        level.rayCast(rayCast, currentPos, rayEnd);

        if (rayCast.hit) {
            busService.post(new RainDropHit(drop, rayCast.target, rayCast.point.cpy()));
            toRemove.add(drop);
        }
    }

    private void trySpawn(Cloud cloud, Planet planet, float timeStep) {
        // The chance per step is the step divided by a random interval. At a step of 1/60 s and an
        // interval of 0.05 s it is about 0.33, so a cloud yields roughly one drop per interval.
        float spawnChance = timeStep / rng.random(MIN_SPAWN_INTERVAL, MAX_SPAWN_INTERVAL);
        if (!rng.randomBoolean(spawnChance)) {
            return;
        }

        float tangentOffset = rng.random(cloud.getMinX(), cloud.getMaxX());
        // Dividing the arc offset by the altitude turns it into an angle: an offset of 2 at
        // altitude 10 adds 0.2 rad.
        float radial = cloud.getRadial() + tangentOffset / cloud.getAltitude();
        float altitude = cloud.getAltitude();
        // The lifetime falls between 7 and 9 seconds.
        float timeSpan = RAIN_TIME_SPAN + rng.random(-1f, 1f);

        RainDrop drop = RainDropPool.getInstance().obtain();
        drop.init(planet, altitude, radial, timeSpan);

        currentPos.set(altitude, 0).rotateRad(radial).add(planet.getPosition());
        // The position is copied because currentPos is overwritten for the next drop.
        level.add(SpawnInfo.builder(drop).position(currentPos.cpy()).build());

        dropCount++;
    }

    @Override
    public void dispose() {
    }

    private static class RainRayCast implements RayCastCallback {
        boolean hit;
        PhysicObject target;
        final Vector2 point = new Vector2();

        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            // Returning -1 makes Box2D skip this fixture and keep casting, so sensors and bodies
            // without a PhysicObject never stop the ray.
            if (fixture.isSensor()) {
                return -1;
            }

            Object userData = fixture.getBody().getUserData();
            if (!(userData instanceof PhysicObject)) {
                return -1;
            }

            hit = true;
            target = (PhysicObject) userData;
            this.point.set(point);
            // Returning 0 ends the ray cast, so the first accepted fixture reported becomes the
            // result.
            return 0;
        }
    }
}
