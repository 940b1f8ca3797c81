/*
 * Drives the sandbox level headlessly: each test rebuilds the seed-14 level with a player ship,
 * removes every other ship, moves the player away from its station, then feeds keys and mouse
 * buttons through TestInput and advances physics in fixed 1/60 s steps. Aiming works by moving the
 * camera, since the cursor is taken to sit at screen centre. Event-bus subscribers record item
 * spawns and docking replies, which the tests check along with player state such as hit points,
 * position, inventory count and weapon groups.
 */
package com.daltevex.frutiverse.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.core.Headless;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingApproved;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingDenied;
import com.daltevex.frutiverse.core.TestInput;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.inventory.event.ItemSpawn;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.DebrisGenerator;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.harpoon.Harpoon;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.world.object.SpawnInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Sandbox as GameScreen joins it: the level from seed 14, the player ship, and the keys and
 * mouse buttons that the player's KeyboardHandler reads.
 */
class SandboxTest {

    /**
     * Key and button sets read by the player's controls on each step; a key stays held until it is
     * removed, as in the thrust test.
     */
    private TestInput input;
    private LevelService levelService;
    private Ship player;

    @BeforeEach
    void createLevel() {
        Headless.context();
        input = TestInput.install();
        levelService = ContextManager.getService(LevelService.class);
        // Every test starts from a level rebuilt from seed 14 and a fresh player ship, so state
        // from an earlier test does not carry over.
        levelService.create(14);
        levelService.createPlayer();
        step(5);
        player = levelService.getPlayer();
        // The system's own bots are taken out, so that only the test's objects meet the player.
        level().forEachType(Ship.class, ship -> {
            if (ship != player) {
                level().remove(ship);
            }
        });
        // The player starts beside its station; it is moved 50 units away so shots meet open space.
        Vector2 away = player.getPosition().cpy().sub(nearestStation().getPosition()).setLength(50);
        // setTransform moves the physics body directly; the angle is kept so ahead() still points
        // the way the ship faces.
        player.getBody().setTransform(away.add(player.getPosition()), player.getAngleRad());
        step(1);
    }

    private SolarSystem level() {
        return levelService.getLevel();
    }

    /**
     * Fixed 1/60 s steps, so 60 steps are one simulated second; step(180) in the thrust test is
     * three seconds.
     */
    private void step(int steps) {
        for (int i = 0; i < steps; i++) {
            level().step(1 / 60f);
        }
    }

    /**
     * The cursor sits in the middle of the screen, so moving the camera there aims at a point.
     */
    private void aimAt(Vector2 point) {
        // updateCamera(0) applies the new position with no time passed, so the next step already
        // reads the new aim.
        ContextManager.getCameraService().setPosition(point);
        ContextManager.getCameraService().updateCamera(0);
    }

    private Vector2 ahead(float distance) {
        // A unit x vector rotated by the ship's angle, scaled and added to its position;
        // ahead(-40) lies 40 units behind the ship.
        return new Vector2(distance, 0).rotateRad(player.getAngleRad()).add(player.getPosition());
    }

    /**
     * Holds the key for exactly one step, then steps once more with it released, so the controls
     * see a single down-and-up press.
     */
    private void press(int key) {
        input.keys.add(key);
        step(1);
        input.keys.remove(key);
        step(1);
    }

    private int count(Class<? extends com.daltevex.gamecore.world.object.GameObject> type) {
        AtomicInteger count = new AtomicInteger();
        level().forEachType(type, object -> count.incrementAndGet());
        return count.get();
    }

    @Test
    void levelFromSeed14HoldsThePlayerShipWithItsWeapons() {
        assertNotNull(level().getObject(player.getId()));
        // Slot 0 is the cannon in group 1, enabled from the start; slot 1 is the mining laser in
        // group 2, which the NUM_1 and NUM_2 presses in later tests depend on.
        assertEquals("Cannon", player.getWeapons().get(0).getWeapon().getName());
        assertEquals(1, player.getWeapons().get(0).getWeapon().getGroup());
        assertTrue(player.getWeapons().get(0).getWeapon().isEnabled());
        assertEquals("Mining laser", player.getWeapons().get(1).getWeapon().getName());
        assertEquals(2, player.getWeapons().get(1).getWeapon().getGroup());

        // ESC rebuilds the level with a new player ship.
        levelService.create(14);
        levelService.createPlayer();
        step(5);
        // The second create and createPlayer must produce a different Ship object rather than
        // reuse the old one.
        assertNotSame(player, levelService.getPlayer());
    }

    @Test
    void thrustKeyMovesTheShipForward() {
        // The heading is taken before thrust, so the check below projects the displacement on the
        // starting direction and sideways drift does not count.
        Vector2 heading = new Vector2(1, 0).rotateRad(player.getAngleRad());
        Vector2 start = player.getPosition().cpy();
        // The aim point lies straight ahead, along the current heading.
        aimAt(ahead(30));

        input.keys.add(Input.Keys.W);
        step(180);

        float forward = player.getPosition().cpy().sub(start).dot(heading);
        // 180 steps are three seconds of thrust; more than 5 units along the heading counts as
        // moving forward.
        assertTrue(forward > 5, "moved forward " + forward);
    }

    @Test
    void cannonShotDamagesATarget() {
        // The bot is created after setup removed the system's ships, so it stays in the level as
        // the only target.
        Ship target = levelService.createBot(Fraction.PLUMS, JobType.MINER);
        step(2);
        target.getBody().setTransform(ahead(10), 0);
        long hp = target.getHp();

        input.buttons.add(Input.Buttons.LEFT);
        // Firing stops as soon as the hit points drop, or after 180 steps (three seconds) without
        // a hit.
        for (int i = 0; i < 180 && target.getHp() == hp; i++) {
            // The target can drift, so the aim is refreshed on every step.
            aimAt(target.getPosition());
            step(1);
        }

        assertTrue(target.getHp() < hp, "hp " + target.getHp() + " of " + hp);
    }

    @Test
    void harpoonHooksATargetAndItsRopePullsIt() {
        // Group 1 (cannon) off, group 3 (harpoon) on.
        press(Input.Keys.NUM_1);
        press(Input.Keys.NUM_3);
        Ship target = levelService.createBot(Fraction.PLUMS, JobType.MINER);
        step(2);
        target.getBody().setTransform(ahead(8), 0);
        // Matching the player's velocity keeps the 8-unit gap while the harpoon turns toward it.
        target.getBody().setLinearVelocity(player.getLinearVelocity());

        // The harpoon turns toward the cursor first, then one click fires it.
        for (int i = 0; i < 60; i++) {
            aimAt(target.getPosition());
            step(1);
        }
        // The button is held for three steps and then cleared, which makes a single click.
        input.buttons.add(Input.Buttons.LEFT);
        step(3);
        input.buttons.clear();
        Harpoon[] harpoon = {null};
        // Waits up to 300 steps (five seconds) for a Harpoon to appear and for its joint to be
        // set, which marks the hook; the array lets the lambda keep the last Harpoon that
        // forEachType visits.
        for (int i = 0; i < 300 && (harpoon[0] == null || harpoon[0].getHarpoonJoint() == null); i++) {
            aimAt(target.getPosition());
            step(1);
            level().forEachType(Harpoon.class, h -> harpoon[0] = h);
        }
        assertNotNull(harpoon[0], "harpoon fired");
        assertNotNull(harpoon[0].getHarpoonJoint(), "target hooked");

        // Flying away, the rope drags the hooked target along.
        Vector2 start = target.getPosition().cpy();
        // Aiming 40 units behind and thrusting flies away from the target ahead, so only the rope
        // can move it along.
        aimAt(ahead(-40));
        input.keys.add(Input.Keys.W);
        step(240);
        // 240 steps are four seconds; a shift of more than 3 units from the start counts as
        // pulled.
        assertTrue(target.getPosition().dst(start) > 3, "pulled " + target.getPosition().dst(start));
    }

    /**
     * Records the claimer id of each ItemSpawn posted on the bus, so a test can check that an item
     * was freed for the player.
     */
    public static class ItemSpawns {
        final List<Long> claimers = new ArrayList<>();

        @Subscribe
        public void onItemSpawn(ItemSpawn spawn) {
            claimers.add(spawn.getClaimerId());
        }
    }

    @Test
    void miningLaserCutsDebrisAndFreesItems() {
        ItemSpawns items = new ItemSpawns();
        ContextManager.getEventBusService().register(items);
        // Group 1 (cannon) off, group 2 (laser) on.
        press(Input.Keys.NUM_1);
        press(Input.Keys.NUM_2);
        assertTrue(player.getWeapons().get(1).getWeapon().isEnabled());

        // Each cut frees an item by chance, so pieces are mined one after another until one does;
        // between pieces the trigger is released so that the energy restores.
        int cuts = 0;
        for (int piece = 0; piece < 30 && !items.claimers.contains(player.getId()); piece++) {
            // Each piece comes from a DebrisGenerator built with the loop index and is spawned 9
            // units ahead with the player's velocity, so the gap holds while the laser works.
            Debris debris = new DebrisGenerator(piece).create(4f);
            level().add(SpawnInfo.builder(debris).position(ahead(9)).velocity(player.getLinearVelocity().cpy()).build());
            step(2);
            // Cuts make the piece's area smaller, so each drop during the inner loop counts as one
            // cut.
            float area = debris.getArea();
            input.buttons.add(Input.Buttons.LEFT);
            // Up to 480 steps (eight seconds) per piece; firing stops early once an item for the
            // player spawns or the piece is destroyed.
            for (int i = 0; i < 480 && !items.claimers.contains(player.getId()) && !debris.isDestroyed(); i++) {
                aimAt(debris.getPosition());
                step(1);
                if (debris.getArea() < area) {
                    cuts++;
                    area = debris.getArea();
                }
            }
            input.buttons.clear();
            // A piece that survives is removed so it does not sit in front of the next one.
            if (!debris.isDestroyed()) {
                level().remove(debris);
            }
            step(120);
        }

        assertTrue(cuts > 0, "the laser cuts pieces smaller");
        assertTrue(items.claimers.contains(player.getId()), "items freed for the miner");
    }

    @Test
    void itemClaimedByThePlayerIsPickedIntoTheInventory() {
        // Item count before the spawn; exactly one more is expected once the item is picked up.
        int before = player.getInventory().getItemsCount();
        // The item is claimed by the player and placed two units ahead, moving with the ship and
        // with zero pushback, so it stays close to the ship.
        ContextManager.getEventBusService().post(ItemSpawn.builder()
                .item(new Resource(Resource.Type.COPPER_ORE))
                .claimerId(player.getId())
                .position(ahead(2))
                .velocity(player.getLinearVelocity().cpy())
                .pushback(new Vector2())
                .build());

        step(1);
        ItemObject[] item = {null};
        // After one step the spawn has added an ItemObject to the level; the last one visited is
        // taken as the spawned item.
        level().forEachType(ItemObject.class, spawned -> item[0] = spawned);
        // Steps stop once the item leaves the level, before a passing flock of stickers can kill
        // the player, whose inventory then empties.
        for (int i = 0; i < 240 && !item[0].isDead(); i++) {
            step(1);
        }

        assertEquals(before + 1, player.getInventory().getItemsCount());
        // A bot that followed the item sees it gone.
        assertTrue(item[0].isDead());
    }

    /**
     * Linear search for the station at least distance from the player; returns null if the level
     * holds none.
     */
    private SpaceStation nearestStation() {
        SpaceStation[] nearest = {null};
        level().forEachType(SpaceStation.class, station -> {
            if (nearest[0] == null || player.getDistance(station) < player.getDistance(nearest[0])) {
                nearest[0] = station;
            }
        });
        return nearest[0];
    }

    /**
     * A middle click on the station targets it; F asks to dock.
     */
    private void requestDocking(SpaceStation station) {
        // Places the player on the line from the station to the ship, 15 units from the station's
        // centre, with the station's velocity so the gap holds during the clicks.
        Vector2 near = player.getPosition().cpy().sub(station.getPosition()).setLength(15).add(station.getPosition());
        player.getBody().setTransform(near, player.getAngleRad());
        player.getBody().setLinearVelocity(station.getLinearVelocity());
        aimAt(station.getPosition());
        input.buttons.add(Input.Buttons.MIDDLE);
        step(1);
        input.buttons.remove(Input.Buttons.MIDDLE);
        step(1);
        // The middle click must have made the station the control's target before F is pressed.
        assertSame(station, player.getControl().getTargetObject());
        press(Input.Keys.F);
    }

    /**
     * Keeps approvals and denials together in arrival order, so a test can check both the first
     * reply and the total count.
     */
    public static class DockingEvents {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onApproved(DockingApproved approved) {
            events.add(approved);
        }

        @Subscribe
        public void onDenied(DockingDenied denied) {
            events.add(denied);
        }
    }

    @Test
    void actionKeyDocksAtATargetedStation() {
        DockingEvents events = new DockingEvents();
        ContextManager.getEventBusService().register(events);
        SpaceStation station = nearestStation();

        requestDocking(station);

        // The first reply must be an approval, and the dock it names must be assigned to the
        // player.
        assertTrue(events.events.getFirst() instanceof DockingApproved);
        Dock dock = ((DockingApproved) events.events.getFirst()).getDock();
        assertSame(player, dock.getShip());
        // Up to 1800 steps (30 seconds) for the ship to come within one unit of the dock's
        // position.
        for (int i = 0; i < 1800 && player.getDistance(dock.getPosition()) > 1; i++) {
            step(1);
        }
        assertTrue(player.getDistance(dock.getPosition()) <= 1, "distance " + player.getDistance(dock.getPosition()));
    }

    @Test
    void dockingIsDeniedWhenNoDockIsFree() {
        DockingEvents events = new DockingEvents();
        ContextManager.getEventBusService().register(events);
        SpaceStation station = nearestStation();
        Ship other = levelService.createBot(Fraction.PEARS, JobType.MINER);
        // Every dock of the station is given to another bot, so none is free for the player.
        station.getDocks().forEach(dock -> dock.setShip(other));

        requestDocking(station);

        // Exactly one reply arrives, and it is a denial.
        assertEquals(1, events.events.size());
        assertTrue(events.events.getFirst() instanceof DockingDenied);
    }
}
