/*
 * Headless simulation tests run the game's bot ships through whole levels and check that the
 * expected behaviour happens. Each test registers a Watcher on the context's event bus. The
 * Watcher records task names from BotRunningTask events, notes escorting ships, applies per-ship
 * personality tweaks when controllers are added, and flags damage between fractions. Levels
 * advance in fixed 1/30 s ticks through step. Most tests first strip the seed-14 level of its own
 * ships and fireflies with levelWithoutBots, then spawn only the bots under test beside the chosen
 * station. Each wait loop polls a condition once per simulated second up to a bound, so a failure
 * ends in an assertion that prints the recorded tasks rather than hanging.
 */
package com.daltevex.frutiverse.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.frutiverse.ai.control.ship.bot.event.BotRunningTask;
import com.daltevex.frutiverse.ai.control.ship.common.event.fight.DamageDealt;
import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.bot.BotShipController;
import com.daltevex.frutiverse.ai.control.ship.bot.EnergyChargeController;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver.GainDistance;
import com.daltevex.frutiverse.ai.fruit.Fruit;
import com.daltevex.frutiverse.ai.fruit.FruitBuilder;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.core.Headless;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.inventory.event.ItemSpawn;
import com.daltevex.frutiverse.service.ItemService;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.service.RelationshipService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.system.SolarSystemGenerator;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipBuilder;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipSpawner;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.ai.event.AddController;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.world.object.SpawnInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.jupiter.api.Test;

/**
 * The bots of the AI Spectator (SystemScreen) and the Battleground, living by themselves.
 */
class BotsTest {

    /**
     * Event sink whose collections are filled by the bus handlers and read by the tests between
     * steps; nothing in it is ever reset except where a test clears tasks itself.
     */
    public static class Watcher {
        final Set<String> tasks = new HashSet<>();
        final Set<Ship> escorts = new HashSet<>();
        /**
         * Per-ship hooks run against the pilot's personality when that ship's AddController event
         * arrives; the tests put entries here after spawning and before the next step.
         */
        final Map<Ship, Consumer<FruitPersonality>> personalities = new HashMap<>();
        /**
         * Becomes true on the first hit between ships of different fractions and stays true.
         */
        boolean fractionsFought;

        @Subscribe
        public void onAddController(AddController added) {
            // The bot's fruit comes with its controller, before its first choice.
            if (personalities.containsKey(added.getOwner())) {
                // The owner is cast to Ship; only owners the tests placed in personalities reach
                // the cast, and they are all ships.
                personalities.get(added.getOwner()).accept(((Ship) added.getOwner()).getPilot().getPersonality());
            }
        }

        @Subscribe
        public void onBotRunningTask(BotRunningTask running) {
            tasks.add(running.getTask());
            // Escorting ships are kept apart from the task names so a test can tell which ship
            // took the escort.
            if (running.getTask().equals("CoopEscort")) {
                escorts.add(running.getShip());
            }
        }

        @Subscribe
        public void onDamageDealt(DamageDealt hit) {
            // Damage from or to anything that is not a Ship is ignored, and so is damage within
            // one fraction.
            if (hit.getSource() instanceof Ship source && hit.getTarget() instanceof Ship target
                    && source.getFraction() != target.getFraction()) {
                fractionsFought = true;
            }
        }
    }

    /**
     * Sets up the headless context first, so the watcher lands on that context's event bus and
     * sees only this test's events.
     */
    private static Watcher watch() {
        Headless.context();
        Watcher watcher = new Watcher();
        ContextManager.getEventBusService().register(watcher);
        return watcher;
    }

    private static void step(SolarSystem system, float seconds) {
        // Runs seconds × 30 ticks of 1/30 s; for example, 10 seconds gives 300 ticks, and 1/30f
        // seconds gives a single tick.
        for (int i = 0; i < seconds * 30; i++) {
            system.step(1 / 30f);
        }
    }

    @Test
    void spectatorBotsMineTradeAndRaid() {
        Watcher watcher = watch();
        LevelService levelService = ContextManager.getService(LevelService.class);
        // As SystemScreen: the level from DefaultLevelService.create, stepped at 1/30 s.
        levelService.create(14);
        SolarSystem system = levelService.getLevel();
        // The tick length set here matches the 1/30 s used by step.
        system.setSimulationTimeStep(1f / 30);
        // A one-element array lets the forEachType lambda below set the flag.
        boolean[] sold = {false};

        // Trading stations start empty; a bot's sale stocks one.
        for (int i = 0; i < 24 && !sold[0]; i++) {
            // At most 24 rounds of 10 s, so 240 simulated seconds, ending early once any trading
            // station holds items.
            step(system, 10);
            // The |= keeps the flag true once any station has qualified in a round.
            system.forEachType(SpaceStation.class, station -> sold[0] |= station.getType() == SpaceStation.Type.TRADING_STATION
                    && station.getInventory().getItemsCount() > 0);
        }

        assertTrue(sold[0], "nothing sold at a trading station");
        assertTrue(watcher.tasks.containsAll(Set.of("Mine", "Trade", "Raid")), "tasks " + watcher.tasks);
        // A seller may sell at once or wait for the sale, so either task name counts.
        assertTrue(watcher.tasks.contains("SellCargo") || watcher.tasks.contains("WaitForSell"), "tasks " + watcher.tasks);
    }

    /** The level of seed 14 with only the test's bots in it, spawned beside the Pears trading station. */
    private static SpaceStation levelWithoutBots(Watcher watcher) {
        LevelService levelService = ContextManager.getService(LevelService.class);
        levelService.create(14);
        SolarSystem system = levelService.getLevel();
        step(system, 1);
        system.forEachType(Ship.class, system::remove);
        system.forEachType(Firefly.class, system::remove);
        // One more tick after the removals before the docks are cleared.
        step(system, 1 / 30f);
        // The removed bots had spawned in the docks; their claims go with them.
        system.forEachType(SpaceStation.class, station -> station.getDocks().forEach(dock -> {
            dock.setShip(null);
            // Both the dock's ship and its object list are cleared, so no dock stays held by a
            // removed bot.
            dock.getObjects().clear();
        }));
        // Tasks logged by the removed bots during the first second are dropped, so assertions see
        // only the test's own bots.
        watcher.tasks.clear();
        SpaceStation[] home = {null};
        system.forEachType(SpaceStation.class, station -> {
            // Keeps the station nearest a fixed point in the level; the strict < keeps the earlier
            // station on a tie.
            if (home[0] == null || station.getPosition().dst(790, -560) < home[0].getPosition().dst(790, -560)) {
                home[0] = station;
            }
        });
        return home[0];
    }

    /** A bot as the system's ship groups spawn it, at rest beside the station. */
    private static Ship spawnBot(Fraction fraction, JobType jobType, SpaceStation station, float x, float y) {
        // Builds a fresh ShipSpawner from the context's event bus and item service on each call.
        // The position is an offset from the station, and the station's velocity is copied, so the
        // bot starts at rest relative to it.
        return new ShipSpawner(ContextManager.getEventBusService(), ContextManager.getService(ItemService.class))
                .spawnBot(level(), fraction, jobType, station.getPosition().cpy().add(x, y), station.getLinearVelocity().cpy());
    }

    private static SolarSystem level() {
        return ContextManager.getService(LevelService.class).getLevel();
    }

    @Test
    void raidingPirateStopsToScavengeLoot() {
        Watcher watcher = watch();
        SpaceStation station = levelWithoutBots(watcher);
        SolarSystem system = level();
        // The ore is spawned 170 units east of the station, between the pirate at 150 and its
        // target at 250.
        ContextManager.getEventBusService().post(ItemSpawn.builder()
                .item(new Resource(Resource.Type.COPPER_ORE))
                .position(station.getPosition().cpy().add(170, 0))
                .velocity(station.getLinearVelocity().cpy())
                .pushback(new Vector2())
                .build());
        // A lone hostile ship to raid, far from the station.
        Ship target = ShipBuilder.create(Fraction.PEARS, ShipSpawner.getShipDefinition(JobType.TRADER));
        system.add(SpawnInfo.builder(target).position(station.getPosition().cpy().add(250, 0)).velocity(station.getLinearVelocity().cpy()).build());
        // An empty-handed pirate, driven as the spawner drives its bots.
        Ship pirate = ShipBuilder.create(Fraction.PLUMS, ShipSpawner.getShipDefinition(JobType.PIRATE));
        Fruit fruit = new FruitBuilder().create(Fraction.PLUMS, JobType.PIRATE, ShipSpawner.getPersonality(JobType.PIRATE));
        // The controller is posted through the spawn callback with a fruit built here, so the
        // pirate is driven like a spawner bot without going through spawnBot.
        system.add(SpawnInfo.builder(pirate).position(station.getPosition().cpy().add(150, 0)).velocity(station.getLinearVelocity().cpy())
                .callback(ship -> ContextManager.getEventBusService().post(new AddController(ship, new BotShipController(ship, fruit))))
                .build());

        // The raid's loot guard spots the item close by; the next choice goes to fetch it.
        for (int i = 0; i < 60 && pirate.getInventory().getItemsCount() == 0; i++) {
            step(system, 1);
        }

        // The ore is the only item spawned, so exactly one item in the hold means it was picked
        // up.
        assertEquals(1, pirate.getInventory().getItemsCount(), "tasks " + watcher.tasks);
        assertTrue(watcher.tasks.containsAll(Set.of("Raid", "Scavenge")), "tasks " + watcher.tasks);
    }

    @Test
    void traderBuysAtOneStationAndSellsAtAnother() {
        Watcher watcher = watch();
        SpaceStation home = levelWithoutBots(watcher);
        SolarSystem system = level();
        // Home starts with 20 ore, the baseline the sale check compares against.
        for (int i = 0; i < 20; i++) {
            home.getInventory().add(new Resource(Resource.Type.COPPER_ORE));
        }
        Ship trader = spawnBot(Fraction.PEARS, JobType.TRADER, home, 30, 0);

        // Bought at home, then sold where another station takes the goods.
        boolean soldElsewhere = false;
        // Up to 300 simulated seconds. Each round snapshots the trader's load and the other
        // stations' stock, steps one second, then requires all three conditions: home stock below
        // 20, the trader carrying less than before the step, and the other stations holding more.
        // For example, carried 5 → 3 and elsewhere 0 → 2 passes.
        for (int i = 0; i < 300 && !soldElsewhere; i++) {
            int carried = trader.getInventory().getItemsCount();
            int elsewhere = stockElsewhere(system, home);
            step(system, 1);
            soldElsewhere = home.getInventory().getItemsCount() < 20 && trader.getInventory().getItemsCount() < carried
                    && stockElsewhere(system, home) > elsewhere;
        }

        assertTrue(soldElsewhere, "home stock " + home.getInventory().getItemsCount() + " tasks " + watcher.tasks);
    }

    private static int stockElsewhere(SolarSystem system, SpaceStation home) {
        int[] count = {0};
        // Sums the item counts of every station except home; home is matched by reference.
        system.forEachType(SpaceStation.class, station -> count[0] += station == home ? 0 : station.getInventory().getItemsCount());
        return count[0];
    }

    @Test
    void damagedBotRepairsAtStation() {
        Watcher watcher = watch();
        SpaceStation station = levelWithoutBots(watcher);
        SolarSystem system = level();
        Ship miner = spawnBot(Fraction.PEARS, JobType.MINER, station, 60, 0);
        step(system, 1 / 30f);
        // Removes 70% of starting hp, for example 700 of 1000, leaving 30%.
        miner.decreaseHp((long) (miner.getStartingHp() * 0.7f));

        // Up to 240 simulated seconds for the miner to get back to at least 98%.
        for (int i = 0; i < 240 && miner.getHpPercents() < 0.98f; i++) {
            step(system, 1);
        }

        assertTrue(miner.getHpPercents() >= 0.98f, "hp " + miner.getHpPercents() + " tasks " + watcher.tasks);
    }

    @Test
    void frightenedSellerGetsEscortByRadio() {
        Watcher watcher = watch();
        SpaceStation station = levelWithoutBots(watcher);
        SolarSystem system = level();
        Ship seller = spawnBot(Fraction.PEARS, JobType.MINER, station, 150, 0);
        // The military ship starts 20 units from the seller, so its closeness alone is not checked
        // until it has logged an escort.
        Ship military = spawnBot(Fraction.PEARS, JobType.MILITARY, station, 150, 20);
        // A paranoid, timid miner with a full hold goes to sell and asks for an escort by radio.
        watcher.personalities.put(seller, personality -> {
            personality.setParanoia(0.9f);
            personality.setBravery(0.1f);
        });
        watcher.personalities.put(military, personality -> personality.setLoyalty(0.8f));
        // Adds ore until the hold reports no capacity, giving the full hold that sends the miner
        // to sell.
        while (seller.getInventory().hasCapacity()) {
            seller.getInventory().add(new Resource(Resource.Type.COPPER_ORE));
        }

        // Distance is only sampled once the military ship has run CoopEscort, so closest stays at
        // MAX_VALUE if no escort ever starts. The loop ends when the escort comes within 20 units
        // or after 60 s.
        float closest = Float.MAX_VALUE;
        for (int i = 0; i < 60 && closest > 20; i++) {
            step(system, 1);
            if (watcher.escorts.contains(military)) {
                closest = Math.min(closest, military.getDistance(seller));
            }
        }

        assertTrue(watcher.escorts.contains(military), "tasks " + watcher.tasks);
        assertTrue(closest <= 20, "escort stayed " + closest + " away");
    }

    @Test
    void militaryEngagesAHostile() {
        Watcher watcher = watch();
        SpaceStation station = levelWithoutBots(watcher);
        SolarSystem system = level();
        Ship military = spawnBot(Fraction.PEARS, JobType.MILITARY, station, 40, 0);
        // A trader at rest in the military's sight, whose pilot has made itself hated.
        Ship trader = ShipBuilder.create(Fraction.PLUMS, ShipSpawner.getShipDefinition(JobType.TRADER));
        // The trader gets a pilot directly because the relationship change below needs both
        // pilots.
        trader.setPilot(new FruitBuilder().create(Fraction.PLUMS, JobType.TRADER, ShipSpawner.getPersonality(JobType.TRADER)));
        system.add(SpawnInfo.builder(trader).position(station.getPosition().cpy().add(100, 0)).velocity(station.getLinearVelocity().cpy()).build());
        // The grudge is set from the personality hook, that is, when the military's controller is
        // added, by changing the relationship by −50.
        watcher.personalities.put(military, personality -> ContextManager.getService(RelationshipService.class)
                .changeRelationship(military.getPilot(), trader.getPilot(), -50));
        step(system, 1 / 30f);

        // It keeps hating the trader after it has sold its cargo and earned pips.
        for (int i = 0; i < 90 && !watcher.tasks.contains("EngageHostile"); i++) {
            step(system, 1);
        }

        assertTrue(watcher.tasks.contains("EngageHostile"), "tasks " + watcher.tasks);
    }

    @Test
    void gainDistanceThrustsAwayFromACloseOpponent() {
        watch();
        // A bare system with seed 1 and no generated content, installed as the current level so
        // the services find it.
        SolarSystem system = new SolarSystem(1L);
        ContextManager.getService(LevelService.class).setNewSystem(system);
        Ship ship = ShipBuilder.create(Fraction.PEARS, ShipSpawner.getShipDefinition(JobType.MILITARY));
        Ship opponent = ShipBuilder.create(Fraction.PLUMS, ShipSpawner.getShipDefinition(JobType.MILITARY));
        system.add(SpawnInfo.builder(ship).position(new Vector2(0, 0)).build());
        // The opponent sits 2 units away, close enough for GainDistance to act.
        system.add(SpawnInfo.builder(opponent).position(new Vector2(2, 0)).build());
        system.step(1 / 30f);
        BotMind mind = new BotMind(ship, new FruitBuilder().create(Fraction.PEARS, JobType.MILITARY,
                ShipSpawner.getPersonality(JobType.MILITARY)));
        // As ExecuteAttack.start hands the opponent to its maneuvers.
        OpponentData data = new OpponentData();
        data.setSource(ship);
        data.setTarget(opponent);
        data.setChargeController(new EnergyChargeController(mind));
        data.update(true);
        // The tree's only root task is the maneuver, with the mind as its blackboard, so one tree
        // step runs just GainDistance.
        BehaviorTree<BotMind> tree = new BehaviorTree<>(new GainDistance(data), mind);

        tree.step();

        // The bot's steering turns the ship's control into forces after the behaviour's step.
        assertTrue(ship.getControl().hasThrust(), "control " + ship.getControl());
    }

    @Test
    void battlegroundFleetsEngage() {
        Watcher watcher = watch();
        LevelService levelService = ContextManager.getService(LevelService.class);
        // As BattlegroundScreen.createBattleGround.
        SolarSystem system = new SolarSystemGenerator(0, "definitions/system/battleground_system.json").generate();
        levelService.setNewSystem(system);

        // Up to 120 simulated seconds for the first damage between fractions.
        for (int i = 0; i < 120 && !watcher.fractionsFought; i++) {
            step(system, 1);
        }

        assertTrue(watcher.fractionsFought, "tasks " + watcher.tasks);
    }

    @Test
    void cruisingShipsMeetDebrisSolid() {
        Watcher watcher = watch();
        levelWithoutBots(watcher);
        SolarSystem system = level();
        List<Debris> resting = new ArrayList<>();
        // Takes up to 5 debris that are not yet detailed-active, the state the test expects before
        // a ship comes near.
        system.forEachType(Debris.class, debris -> {
            if (resting.size() < 5 && !debris.isDetailedActive()) {
                resting.add(debris);
            }
        });
        // Fighters at their cruise speed, each coming in from outside its debris' orbit from its
        // own distance, so they reach their debris at different times between the debris' checks.
        Map<Debris, Ship> ships = new HashMap<>();
        for (Debris debris : resting) {
            Ship ship = ShipBuilder.create(Fraction.PEARS, ShipSpawner.getShipDefinition(JobType.MILITARY));
            // The start lies outward along the line from the origin through the debris, 150 + 10k
            // units beyond it for the k-th ship. For example, debris at (300, 0) with k = 2 gives
            // (470, 0).
            Vector2 start = debris.getPosition().cpy().nor().scl(150 + 10 * ships.size()).add(debris.getPosition());
            system.add(SpawnInfo.builder(ship).position(start).build());
            ships.put(debris, ship);
        }
        system.step(1 / 30f);
        // A charged cruise engine: no space drag holds the ship back.
        ships.values().forEach(ship -> ship.getCruiseEngine().charge(2));

        // Up to 12 simulated seconds of ticks, ending once every ship has reached its debris.
        for (int i = 0; i < 30 * 12 && !ships.isEmpty(); i++) {
            // Each tick resets the velocity to the debris' velocity plus max cruise speed toward
            // the debris, so the ship closes at full cruise speed relative to it.
            ships.forEach((debris, ship) -> ship.setLinearVelocity(debris.getLinearVelocity().cpy().mulAdd(
                    debris.getPosition().cpy().sub(ship.getPosition()).nor(), ship.getCruiseEngine().getMaxSpeed())));
            system.step(1 / 30f);
            // The debris takes its solid shape before its ship reaches it; a ship caught inside
            // cannot fly out again.
            ships.entrySet().removeIf(pair -> {
                // A ship has reached its debris when the centre distance is below the sum of the
                // two max radii.
                boolean reached = pair.getValue().getDistance(pair.getKey())
                        < pair.getKey().getMaxRadius() + pair.getValue().getMaxRadius();
                assertTrue(!reached || pair.getKey().isDetailedActive(), "a ship reached " + pair.getKey() + " before it turned solid");
                // Reached pairs leave the map, so each pair is checked only until contact.
                return reached;
            });
        }
        assertTrue(ships.isEmpty(), "ships still on their way");
    }
}
