/*
 * Spawns AI-controlled ships into a solar system. spawnBot picks a ship file from the job type,
 * builds the ship and hands it to the system with position, velocity and a callback. The callback,
 * run by the system with the spawned ship, attaches a bot controller through the event bus, mounts
 * a cannon and a mining laser, and adds ten copper ore to the inventory. The ship is returned at
 * once, and its weapons and cargo come only when the callback runs.
 */
package com.daltevex.frutiverse.solarsystem.generator.ship;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.bot.BotShipController;
import com.daltevex.frutiverse.ai.fruit.Fruit;
import com.daltevex.frutiverse.ai.fruit.FruitBuilder;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.inventory.weapon.beam.AutomaticMiningController;
import com.daltevex.frutiverse.inventory.weapon.beam.BeamWeapon;
import com.daltevex.frutiverse.inventory.weapon.projectile.AutomaticController;
import com.daltevex.frutiverse.inventory.weapon.projectile.ProjectileWeapon;
import com.daltevex.frutiverse.service.ItemService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.event.AddController;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.object.SpawnInfo;

public class ShipSpawner {
    private final FruitBuilder fruitBuilder = new FruitBuilder();
    private final EventBusService busService;
    private final ItemService itemService;

    public ShipSpawner(EventBusService busService, ItemService itemService) {
        this.busService = busService;
        this.itemService = itemService;
    }

    public Ship spawnBot(SolarSystem system, Fraction fraction, JobType jobType, Vector2 position, Vector2 velocity) {
        Ship ship = ShipBuilder.create(fraction, getShipDefinition(jobType));

        system.add(SpawnInfo.builder(ship)
                .position(position)
                .velocity(velocity)
                .callback(s -> {
                    // The personality path also follows the job type, independently of the ship
                    // file.
                    Fruit fruit = fruitBuilder.create(fraction, jobType, getPersonality(jobType));
                    busService.post(new AddController(ship, new BotShipController(ship, fruit)));

                    ProjectileWeapon cannon = (ProjectileWeapon) itemService.createItem("items/weapon/cannon.json");
                    itemService.mountWeapon(ship, cannon, 0, 1, new AutomaticController(ship, cannon));

                    BeamWeapon laser = (BeamWeapon) itemService.createItem("items/weapon/mining_laser.json");
                    itemService.mountWeapon(ship, laser, 1, 2, new AutomaticMiningController(ship, laser));

                    // Cargo goes through the callback argument s, not the captured ship.
                    for (int i = 0; i < 10; i++) {
                        s.getInventory().add(new Resource(Resource.Type.COPPER_ORE));
                    }
                })
                .build());
        return ship;
    }

    /**
     * MINER and TRADER both fly the miner ship; every other job flies the fighter.
     */
    public static String getShipDefinition(JobType jobType) {
        switch (jobType) {
            case MINER:
            case TRADER:
                return "definitions/ship/miner.json";
            default:
                return "definitions/ship/fighter.json";
        }
    }

    /**
     * TRADER falls to the default, so a trader gets the freelancer personality in a miner ship.
     */
    public static String getPersonality(JobType jobType) {
        switch (jobType) {
            case MINER:
                return "fruit/personality/miner.json";
            case PIRATE:
                return "fruit/personality/pirate.json";
            default:
                return "fruit/personality/freelancer.json";
        }
    }
}
