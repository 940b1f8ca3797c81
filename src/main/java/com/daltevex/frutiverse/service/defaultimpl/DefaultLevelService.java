/*
 * Owns the current solar system and the player ship, and spawns ships and stickers into that
 * system. create disposes the previous system, generates a new one and adds four sticker swarms;
 * setNewSystem installs a given system and forgets the player. Player and bot ships are built from
 * definitions and added with a spawn callback that posts controller events and mounts weapons
 * through the item service. Disposing the system also disposes the relationship service and resets
 * the global id generator.
 */
package com.daltevex.frutiverse.service.defaultimpl;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.player.PlayerShipController;
import com.daltevex.frutiverse.ai.control.sticker.event.EnergyPulse;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.inventory.weapon.beam.AutomaticMiningController;
import com.daltevex.frutiverse.inventory.weapon.beam.BeamWeapon;
import com.daltevex.frutiverse.inventory.weapon.harpoon.HarpoonWeapon;
import com.daltevex.frutiverse.inventory.weapon.event.ToggleWeaponGroup;
import com.daltevex.frutiverse.inventory.weapon.projectile.AutomaticController;
import com.daltevex.frutiverse.inventory.weapon.projectile.ManualController;
import com.daltevex.frutiverse.inventory.weapon.projectile.ProjectileWeapon;
import com.daltevex.frutiverse.service.ItemService;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.service.RelationshipService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipBuilder;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipSpawn;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipSpawner;
import com.daltevex.frutiverse.solarsystem.generator.ship.StationSpawnPositionPicker;
import com.daltevex.frutiverse.solarsystem.generator.system.SolarSystemGenerator;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.frutiverse.ui.event.ResetCamera;
import com.daltevex.gamecore.ai.event.AddController;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.world.object.ObjectLocation;
import com.daltevex.gamecore.world.object.SpawnInfo;

public class DefaultLevelService implements LevelService {
    private final EventBusService busService;
    private final ItemService itemService;
    private final RelationshipService relationshipService;
    private final ShipSpawner shipSpawner;

    /**
     * Seeded from the value passed to create.
     */
    private RandomGenerator rng;
    private SolarSystem system;
    /**
     * Set only by createPlayer, and cleared whenever the system is disposed or replaced.
     */
    private Ship player;

    public DefaultLevelService(EventBusService busService, ItemService itemService,
                               RelationshipService relationshipService)
    {
        this.busService = busService;
        this.itemService = itemService;
        this.relationshipService = relationshipService;
        this.shipSpawner = new ShipSpawner(busService, itemService);
    }

    @Override
    public void create(long seed) {
        // Releases the old system and relationships before generating the new one. The generator
        // gets a fixed definition path, so the seed only reaches rng.
        disposeSystem();
        system = new SolarSystemGenerator(2, "definitions/system/test_system.json").generate();
        rng = new RandomGenerator(seed);

        spawnShips();
        // Swarms are added through getLevel, so system must already hold the new system at this
        // point.
        spawnFlocks();
    }

    @Override
    public void setNewSystem(SolarSystem system) {
        disposeSystem();

        this.system = system;
        // The player belonged to the old system, so it is cleared; createPlayer must be called
        // again to get one.
        this.player = null;
    }

    private void spawnShips() {
    }

    private void spawnFlocks() {
        // Adds four swarms of 50 stickers each, centered at the corners (±800, ±800), for 200
        // stickers in total.
        createSwarm(800, 800, 50);
        createSwarm(-800, -800, 50);
        createSwarm(800, -800, 50);
        createSwarm(-800, 800, 50);
    }

    private void createSwarm(float bx, float by, int size) {
        // Uses a new local generator rather than the seeded rng field.
        RandomGenerator rng = new RandomGenerator();

        // Each sticker is offset between -5 and 5 on each axis from the center, so the swarm at
        // (800, 800) fills roughly 795 to 805 on both axes. Its angle lies between -0.6 and 0.6
        // radians.
        float range = 5;

        for (int i = 0; i < size; i++) {
            createSticker(getLevel(), bx, by,
                    rng.random(-range, range),
                    rng.random(-range, range),
                    rng.random(-0.6f, 0.6f));
        }
    }

    private void createSticker(SolarSystem system, float bx, float by, float x, float y, float angleRad) {
        // Each sticker is a new object with its own position vector.
        system.add(SpawnInfo.builder(new Sticker())
                .position(new Vector2(bx + x, by + y))
                .angleRad(angleRad)
                .build());
    }

    @Override
    public void createPlayer() {
        // The default player is a pear ship driven by a player controller.
        ShipSpawn spawn = new ShipSpawn(Fraction.PEARS);
        spawn.setControllerProvider(PlayerShipController::new);
        createPlayer(spawn);
    }

    @Override
    public void createPlayer(ShipSpawn spawn) {
        // The field is set before the ship is added, so getPlayer returns this ship even before
        // the spawn callback runs.
        player = ShipBuilder.create(spawn.getFraction(), "definitions/ship/fighter.json");
        // The spawn must supply a position picker. The picked location provides position, velocity
        // and angle.
        ObjectLocation location = spawn.getPositionPicker().pick();
        system.add(SpawnInfo.builder(player)
                .position(location.getPosition())
                .velocity(location.getVelocity())
                .angleRad(location.getAngleRad())
                .callback(ship -> {
                    // add controller
                    busService.post(new AddController(ship, spawn.getControllerProvider().apply(ship)));

                    // other stuff
                    busService.post(new ResetCamera());
                    // Posted after the controller and camera reset, and before any weapons are
                    // mounted.
                    busService.post(new EnergyPulse(ship.getPosition(), 1000));

                    // Weapons are mounted only once the callback runs, each with a manual
                    // controller: the cannon in slot 0 and group 1, the mining laser in slot 1 and
                    // group 2, and the harpoon in slot 2 and group 3.
                    ProjectileWeapon cannon = itemService.createItem("items/weapon/cannon.json");
                    itemService.mountWeapon(ship, cannon, 0, 1, new ManualController(ship, cannon));

                    BeamWeapon laser = itemService.createItem("items/weapon/mining_laser.json");
                    itemService.mountWeapon(ship, laser, 1, 2,
                            new com.daltevex.frutiverse.inventory.weapon.beam.ManualController(ship, laser));

                    HarpoonWeapon harpoon = itemService.createItem("items/weapon/harpoon.json");
                    itemService.mountWeapon(ship, harpoon, 2, 3,
                            new com.daltevex.frutiverse.inventory.weapon.harpoon.ManualController(ship, harpoon));

                    // Posts a toggle for group 1, the cannon's group, after all three weapons are
                    // mounted.
                    busService.post(new ToggleWeaponGroup(ship, 1, true));
                })
                .build());
    }

    @Override
    public void createBot() {
        // Delegates to the fraction-and-job overload, so the bot spawns at a location picked by
        // the station picker.
        createBot(Fraction.PEARS, JobType.MINER);
    }

    @Override
    public void createBot(Fraction fraction, JobType jobType, Vector2 position) {
        // Starts the bot with zero velocity, and the spawned ship is not returned.
        shipSpawner.spawnBot(system, fraction, jobType, position, new Vector2());
    }

    @Override
    public Ship createBot(ShipSpawn spawn) {
        return spawnBot(spawn);
    }

    @Override
    public Ship createBot(Fraction fraction, JobType jobType) {
        // The location comes from the station picker for this fraction; only its position and
        // velocity are passed on, not its angle.
        StationSpawnPositionPicker picker = new StationSpawnPositionPicker(fraction);
        ObjectLocation location = picker.pick();
        return shipSpawner.spawnBot(system, fraction, jobType, location.getPosition(), location.getVelocity());
    }

    private Ship spawnBot(ShipSpawn spawn) {
        // Unlike the player, the ship definition comes from the spawn.
        Ship ship = ShipBuilder.create(spawn.getFraction(), spawn.getShipDefinition());
        ObjectLocation location = spawn.getPositionPicker().pick();
        system.add(SpawnInfo.builder(ship)
                .position(location.getPosition())
                .velocity(location.getVelocity())
                .angleRad(location.getAngleRad())
                .callback(s -> {
                    // Bots get automatic controllers: a cannon in slot 0 and group 1, a mining
                    // laser in slot 1 and group 2, and no harpoon.
                    busService.post(new AddController(ship, spawn.getControllerProvider().apply(ship)));

                    {
                        // add cannon
                        ProjectileWeapon cannon = itemService.createItem("items/weapon/cannon.json");
                        itemService.mountWeapon(ship, cannon, 0, 1, new AutomaticController(ship, cannon));
                    }
                    {
                        // add laser
                        BeamWeapon laser = itemService.createItem("items/weapon/mining_laser.json");
                        itemService.mountWeapon(ship, laser, 1, 2, new AutomaticMiningController(ship, laser));
                    }

                    // Every bot spawned this way starts carrying 10 copper ore resources, each a
                    // separate object.
                    for (int i = 0; i < 10; i++) {
                        Resource resource = new Resource(Resource.Type.COPPER_ORE);
                        s.getInventory().add(resource);
                    }
                })
                .build());

        // Returned at once; the controller, weapons and cargo arrive only when the callback runs.
        return ship;
    }

    @Override
    public SolarSystem getLevel() {
        return system;
    }

    @Override
    public Ship getPlayer() {
        return player;
    }

    @Override
    public void dispose() {
        disposeSystem();
    }

    private void disposeSystem() {
        player = null;
        // Runs even when there is no system, so create and setNewSystem reset relationships every
        // time.
        relationshipService.dispose();
        if (system != null) {
            system.dispose();
            // The id generator is reset only when a system existed, so ids start over for the next
            // system.
            ContextManager.getIdGenerator().reset();
        }
    }
}
