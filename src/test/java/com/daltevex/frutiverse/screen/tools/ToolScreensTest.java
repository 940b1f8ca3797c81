/*
 * Builds small levels the way the tool screens do and runs them headless in 1/60 s ticks, checking
 * bot steering, debris waves, sticker flocking and seeded generation. A BeforeEach sets up the
 * headless context and keeps its LevelService. Each system test installs its own fresh SolarSystem
 * through setNewSystem before spawning anything. The tree and cloud tests build those objects
 * directly, with no system, and check that the same seed gives the same result while different
 * seeds differ.
 */
package com.daltevex.frutiverse.screen.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.bot.BotShipController;
import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.ai.control.sticker.event.EnergyPulse;
import com.daltevex.frutiverse.ai.fruit.Fruit;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.ai.fruit.Job;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.core.Headless;
import com.daltevex.frutiverse.service.FlockService;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.DebrisGenerator;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipSpawn;
import com.daltevex.frutiverse.solarsystem.generator.ship.StaticSpawnPositionPicker;
import com.daltevex.frutiverse.solarsystem.processor.DebrisSpawner;
import com.daltevex.frutiverse.solarsystem.object.Cloud;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.frutiverse.solarsystem.object.tree.Tree;
import com.daltevex.frutiverse.solarsystem.object.tree.TreeSegment;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.world.object.SpawnInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The tool screens' levels, built the way each screen's show() builds them.
 */
class ToolScreensTest {

    private LevelService levelService;

    @BeforeEach
    void context() {
        Headless.context();
        levelService = ContextManager.getService(LevelService.class);
    }

    /**
     * Each step is 1/60 s, so 600 steps is 10 simulated seconds.
     */
    private void step(SolarSystem system, int steps) {
        for (int i = 0; i < steps; i++) {
            system.step(1 / 60f);
        }
    }

    @Test
    void arenaMinerFliesToDebris() {
        SolarSystem system = new SolarSystem(1L);
        levelService.setNewSystem(system);
        // Near debris 25 units east of the bot's spawn point at the origin.
        system.add(SpawnInfo.builder(new DebrisGenerator(5).create(3f)).position(new Vector2(25, 0)).build());
        // Debris of many vertices far away on the other side scores nothing beside near debris.
        system.add(SpawnInfo.builder(new DebrisGenerator(6).create(3f, 14, 10)).position(new Vector2(-400, 0)).build());
        // As TestArenaScreen.spawnBot: a miner fruit drives the bot.
        ShipSpawn spawn = new ShipSpawn(Fraction.PEARS);
        spawn.setControllerProvider(ship -> new BotShipController(ship,
                new Fruit(Fraction.PEARS, new FruitPersonality(), new Job(JobType.MINER))));
        spawn.setPositionPicker(new StaticSpawnPositionPicker(new Vector2(0, 0), 0));
        // The ShipSpawn's static picker places the bot at the origin, and its provider supplies
        // the miner controller.
        Ship bot = levelService.createBot(spawn);

        // Up to 3600 ticks, 60 simulated seconds, until the bot is past x = 8, that is, heading to
        // the near debris east rather than the far one west.
        for (int i = 0; i < 3600 && bot.getPosition().x <= 8; i++) {
            step(system, 1);
        }

        assertTrue(bot.getPosition().x > 8, "bot at " + bot.getPosition());
    }

    @Test
    void debrisWaveInASystemWithoutPlanetsSpawnsNothing() {
        SolarSystem system = new SolarSystem(1L);
        levelService.setNewSystem(system);
        // The first wave is due after 30 s; the empty system has no planet to aim it at.
        new DebrisSpawner(system).execute(30);
        // One tick after the wave's execute, after which no debris may exist.
        step(system, 1);
        List<Debris> debris = new ArrayList<>();
        system.forEachType(Debris.class, debris::add);
        assertTrue(debris.isEmpty());
    }

    @Test
    void stickersFlockAndFollowAnEnergyPulse() {
        SolarSystem system = new SolarSystem(1);
        levelService.setNewSystem(system);
        List<Sticker> stickers = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            Sticker sticker = new Sticker();
            stickers.add(sticker);
            // Twenty stickers in a ±3 square, all moving at (2, 0), so they start close and in
            // step.
            system.add(SpawnInfo.builder(sticker).position(new Vector2(MathUtils.random(-3f, 3f), MathUtils.random(-3f, 3f)))
                    .velocity(new Vector2(2, 0)).build());
        }
        FlockService flocks = ContextManager.getService(FlockService.class);
        // Up to 600 ticks, 10 simulated seconds, for the FlockService to report a flock.
        for (int i = 0; i < 600 && flocks.getFlocks().isEmpty(); i++) {
            step(system, 1);
        }
        assertFalse(flocks.getFlocks().isEmpty(), "stickers form a flock");
        Flock flock = flocks.getFlocks().getFirst();
        assertTrue(flock.getSize() >= 4);

        // A pulse in range draws the stickers toward it; one out of range does not.
        Vector2 start = centre(stickers);
        // The far pulse sits 5000 units away with strength 10; the near one sits 40 units above
        // the stickers' centre with strength 10000.
        ContextManager.getEventBusService().post(new EnergyPulse(new Vector2(5000, 0), 10));
        ContextManager.getEventBusService().post(new EnergyPulse(start.cpy().add(0, 40), 10000));
        step(system, 600);
        // Passes only if the stickers' mean y rose by more than 5 over 10 s.
        assertTrue(centre(stickers).y - start.y > 5, "moved from " + start + " to " + centre(stickers));
    }

    private static Vector2 centre(List<Sticker> stickers) {
        Vector2 centre = new Vector2();
        stickers.forEach(sticker -> centre.add(sticker.getPosition()));
        // Mean position of the stickers; the list must not be empty.
        return centre.scl(1f / stickers.size());
    }

    private static List<Vector2> grow(long seed) {
        Tree tree = new Tree(seed);
        // Grows the tree for 2400 ticks of 1/60 s, 40 simulated seconds.
        for (int i = 0; i < 60 * 40; i++) {
            tree.update(1 / 60f);
        }
        List<Vector2> ends = new ArrayList<>();
        for (TreeSegment segment : tree.getSegments()) {
            // Segment ends are copied so the returned list keeps the values at this moment.
            ends.add(segment.getEnd().cpy());
        }
        return ends;
    }

    @Test
    void treeGrowsFromItsSeed() {
        List<Vector2> first = grow(7);
        assertTrue(first.size() > 5, "segments " + first.size());
        // Vector2 equality compares components, so the same seed must give the same end points and
        // a different seed different ones.
        assertEquals(first, grow(7));
        assertNotEquals(first, grow(8));
    }

    private static String cloud(long seed) {
        // Seeds libGDX's shared random and resets the id generator, so two builds from one seed
        // start from the same state.
        MathUtils.random.setSeed(seed);
        ContextManager.getIdGenerator().reset();
        Cloud cloud = new Cloud(10, 0);
        // Summarises a cloud as "rain lumpCount", for example "false 7", for comparison across
        // builds.
        return cloud.isRainCloud() + " " + cloud.getLumps().size();
    }

    @Test
    void cloudIsBuiltFromItsSeed() {
        List<String> clouds = new ArrayList<>();
        for (long seed = 0; seed < 12; seed++) {
            clouds.add(cloud(seed));
            assertEquals(clouds.getLast(), cloud(seed));
            // The lump count after the space must be at least 5 for every seed.
            assertTrue(Integer.parseInt(clouds.getLast().split(" ")[1]) >= 5);
        }
        // Over 12 seeds, at least two summaries must differ.
        assertTrue(clouds.stream().distinct().count() > 1, "clouds " + clouds);
    }
}
