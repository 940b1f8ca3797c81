/*
 * Runs ship upkeep each step and handles the death-to-respawn cycle. execute updates the
 * CooperationService, then for each Ship applies overheat damage, detects a fresh death, advances
 * any running respawn, and brakes ships that are charging their cruise engine. A death starts a
 * respawn at a chosen station, disables the body, posts SpawnRequest and ShipExplosion, and
 * scatters items. The constructor subscribes to the event bus, and onSpawnFinished ends the
 * respawn by restoring HP and re-enabling the body; dispose unsubscribes.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingApproved;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.SpawnFinished;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.SpawnRequest;
import com.daltevex.frutiverse.inventory.CruiseEngine;
import com.daltevex.frutiverse.inventory.Inventory;
import com.daltevex.frutiverse.inventory.event.ItemSpawn;
import com.daltevex.frutiverse.service.CooperationService;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.RespawnStatus;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.physic.event.ShipCollision;
import com.daltevex.frutiverse.solarsystem.physic.event.ShipExplosion;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import java.util.function.Consumer;

import org.greenrobot.eventbus.Subscribe;

public class ShipProcessor implements LevelProcessor {
    private final LevelService levelService;
    private final CooperationService cooperationService;
    private final EventBusService busService;
    private final DefaultLevel level;
    private final Vector2 cruiseChargeBrakeForce = new Vector2();
    private final float itemEjectChance = 0.2f;

    public ShipProcessor(DefaultLevel level) {
        levelService = ContextManager.getService(LevelService.class);
        cooperationService = ContextManager.getService(CooperationService.class);
        busService = ContextManager.getEventBusService();
        this.level = level;

        busService.register(this);
    }

    @Override
    public void execute(float timeStep) {
        cooperationService.update(timeStep);
        level.forEachType(Ship.class, ship -> {
            processOverheat(ship, timeStep);
            processDead(ship);
            processRespawn(ship, timeStep);
            processCruiseChargeSlowdown(ship);
        });
    }

    private void processOverheat(Ship ship, float timeStep) {
        if (ship.isOverheating()) {
            // Damage scales with heat above the limit and reaches its full 10000 per second at
            // 1000 degrees over. At 200 over, scl is 0.2 and the damage is 2000 per second, or
            // about 33.3 per step at 1/60.
            float scl = 0.001f * (ship.getTemperature() - ship.getOverheatTemperature());
            scl = MathUtils.clamp(scl, 0.0f, 1.0f);
            float dmg = 10000.0f * scl;
            // Random rounding keeps the expected damage equal to dmg * timeStep.
            ship.decreaseHp((long) (dmg * timeStep + MathUtils.random()));
        }
    }

    private void processDead(Ship ship) {
        RespawnStatus<Ship> respawn = ship.getRespawn();
        // The ship stays dead until onSpawnFinished restores its HP, so the isRespawning check
        // makes this branch run only once per death.
        if (ship.isDead() && !respawn.isRespawning()) {
            // A new picker per death, because it holds per-search score state; the result is null
            // if the level has no station of the ship's fraction.
            SpaceStation station = new RespawnStationPicker(ship).pick();
            respawn.start(station);
            ship.getBody().setActive(false);
            ship.setTemperature(0.0f);
            busService.post(new SpawnRequest(ship, station, true));
            busService.post(new ShipExplosion(ship));

            ejectItems(ship);
        }
    }

    private void ejectItems(Ship ship) {
        Inventory inventory = ship.getInventory();
        inventory.getItems().forEach(item -> {
            // Each item rolls independently, so about one in five items is ejected.
            if (MathUtils.randomBoolean(itemEjectChance)) {
                // Items appear 0.5 units from the ship in a random direction, inherit 30% of its
                // velocity, and get a random push of length 1 (0.1 scaled by 10).
                busService.post(ItemSpawn.builder()
                        .item(item)
                        .sourceId(ship.getId())
                        .position(new Vector2(0.5f, 0).setToRandomDirection().add(ship.getPosition()))
                        .velocity(ship.getLinearVelocity().cpy().scl(0.3f))
                        .pushback(new Vector2(0.1f, 0).setToRandomDirection().scl(10.0f))
                        .build());
            }
        });
        // The inventory is emptied whether or not an item was ejected, so unejected items are
        // lost.
        inventory.clear();
    }

    private void processRespawn(Ship ship, float timeStep) {
        RespawnStatus<Ship> respawn = ship.getRespawn();
        if (!respawn.isRespawning()) {
            return;
        }

        respawn.update(timeStep);
    }

    private void processCruiseChargeSlowdown(Ship ship) {
        CruiseEngine engine = ship.getCruiseEngine();
        // Dead or respawning ships are skipped, so the brake acts only on a live, active ship.
        if (engine.isCharging() && !ship.isDead() && !ship.getRespawn().isRespawning()) {
            cruiseChargeBrakeForce.set(ship.getLinearVelocity());

            float brakeTimeRatio = 0.6f;
            float brakeTime = brakeTimeRatio * engine.getChargeTotalDuration();
            // The force is -velocity * mass / brakeTime, a linear drag that, acting alone, lets
            // the speed decay with a time constant of brakeTime. A charge of 5 s gives a brakeTime
            // of 3 s, leaving about 37% of the speed after 3 s.
            float brakeMagnitude = ship.getMass() / brakeTime;

            cruiseChargeBrakeForce.scl(-brakeMagnitude);

            ship.applyForceToCenter(cruiseChargeBrakeForce);
        }
    }

    @Subscribe
    public void onSpawnFinished(SpawnFinished spawn) {
        Ship ship = spawn.getShip();
        ship.getRespawn().end();
        ship.restoreHp();
        ship.getBody().setActive(true);
    }

    @Subscribe
    public void onShipCollision(ShipCollision collision) {

    }

    @Subscribe
    public void onDockingApproved(DockingApproved approved) {

    }

    @Override
    public void dispose() {
        busService.unregister(this);
    }

    private class RespawnStationPicker implements Consumer<SpaceStation> {
        private final Ship ship;
        private SpaceStation fallback;
        private SpaceStation station;
        /**
         * Starts at Long.MAX_VALUE so that the first same-fraction station with a finite score
         * wins.
         */
        private long score = Long.MAX_VALUE;

        private RespawnStationPicker(Ship ship) {
            this.ship = ship;
        }

        @Override
        public void accept(SpaceStation ss) {
            if (ss.getFraction() == ship.getFraction()) {
                // fallback ends up as the last same-fraction station visited, so pick returns a
                // station whenever one of the ship's fraction exists.
                fallback = ss;
                long sc = getScore(ss);
                if (sc < score) {
                    score = sc;
                    station = ss;
                }
            }
        }

        public SpaceStation pick() {
            level.forEachType(SpaceStation.class, this);
            return station != null ? station : fallback;
        }

        // Lower is better: distance plus a penalty per queued ship
        private long getScore(SpaceStation station) {
            // For example, a distance of 250.7 truncates to 250; two ships spawning and one
            // docking add 20 and 10, for a score of 280.
            long score = (long) ship.getDistance(station);
            score += 10 * station.getSpawnQueue().size();
            score += 10 * station.getDockingQueue().size();
            return score;
        }
    }
}
