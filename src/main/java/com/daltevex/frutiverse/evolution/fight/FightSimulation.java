/*
 * Scores one plum individual over three rounds and returns 0. Each round builds a fresh
 * SolarSystem, makes it the level's system, spawns two armed ships and steps the system in
 * 0.1-second steps until the time runs out or a ship dies. The plum faces, in turn, a drifting
 * target using RotateAndFire, a FollowAttack dummy and a bot running the pear's network. Only the
 * plum's score changes; the pear's network is only read. While call runs, the object is subscribed
 * to the event bus of the current thread's context.
 */
package com.daltevex.frutiverse.evolution.fight;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.SpawnRequest;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.Undock;
import com.daltevex.frutiverse.evolution.fight.control.FightController;
import com.daltevex.frutiverse.evolution.fight.control.dummy.DummyController;
import com.daltevex.frutiverse.evolution.fight.control.dummy.FollowAttack;
import com.daltevex.frutiverse.evolution.mining.control.RotateAndFire;
import com.daltevex.frutiverse.inventory.weapon.event.ToggleWeaponGroup;
import com.daltevex.frutiverse.inventory.weapon.projectile.AutomaticController;
import com.daltevex.frutiverse.inventory.weapon.projectile.ProjectileWeapon;
import com.daltevex.frutiverse.service.ItemService;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipBuilder;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.bullet.Bullet;
import com.daltevex.frutiverse.solarsystem.physic.event.BulletFirstHit;
import com.daltevex.frutiverse.solarsystem.physic.event.SetTarget;
import com.daltevex.gamecore.ai.event.AddController;
import com.daltevex.gamecore.ai.neural.SANet;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.SpawnInfo;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.greenrobot.eventbus.Subscribe;

public class FightSimulation implements Callable<Object> {

    private long seed;
    private float timeAcc = 80;
    private RandomGenerator rng;

    private SolarSystem system;

    private FightIndividual plum;
    private FightIndividual pear;
    private Ship plumShip;
    private Ship pearShip;

    public FightSimulation(FightIndividual plum, FightIndividual pear) {
        this.plum = plum;
        this.pear = pear;
    }

    @Override
    public Long call() throws Exception {
        long start = System.currentTimeMillis();
        rng = new RandomGenerator(seed);
        LevelService levelService = ContextManager.getService(LevelService.class);
        EventBusService busService = ContextManager.getEventBusService();
        // Registering lets the @Subscribe handlers below receive this thread's events during the
        // three rounds.
        busService.register(this);

        // In the first round the plum starts at x -38 and the target at x 28, each at a random y
        // from -18 to 18.
        fight(
            () -> createBot(new Vector2(-38, rng.random(-18, 18)), Fraction.PLUMS, plum.getNetwork()),
            () -> createTarget(new Vector2(28, rng.random(-18, 18)), Fraction.PEARS),
            60
        );
        // plumShip and pearShip are replaced by the next fight, so the score for each round is
        // taken straight after it.
        plum.updateScore(plumShip, pearShip);

        fight(
            () -> createBot(new Vector2(-18, rng.random(-18, 18)), Fraction.PLUMS, plum.getNetwork()),
            () -> createBot(new Vector2(18, rng.random(-18, 18)), Fraction.PEARS),
            60
        );
        plum.updateScore(plumShip, pearShip);

        // The last round starts the ships closer in y, from -8 to 8, and runs longer, 100 instead
        // of 60.
        fight(
            () -> createBot(new Vector2(-18, rng.random(-8, 8)), Fraction.PLUMS, plum.getNetwork()),
            () -> createBot(new Vector2(18, rng.random(-8, 8)), Fraction.PEARS, pear.getNetwork()),
            100
        );
        plum.updateScore(plumShip, pearShip);

        busService.unregister(this);

        return 0L;
    }

    @Subscribe
    public void onSpawnRequest(SpawnRequest request) {
        // A ship that asks to respawn is removed from the system instead.
        system.remove(request.getShip());
    }

    @Subscribe
    public void onUndock(Undock undock) {
    }

    @Subscribe
    public void onBulletFirstHit(BulletFirstHit hit) {
        GameObject ship = hit.getBullet().getOwner();
        if (ship.equals(plumShip) || ship.equals(pearShip)) {
        }
    }

    private void fight(Supplier<Ship> plumpSup, Supplier<Ship> pearSup, float timeAcc) {
        // Each round gets a new system, which must be set as the level's system before the
        // suppliers add ships to it.
        system = new SolarSystem(0);
        ContextManager.getService(LevelService.class).setNewSystem(system);
        system.addCallback(new BulletCallBack());

        // The suppliers run only now, after the system exists. Plum is built first, so the random
        // draws are always taken in the same order.
        plumShip = plumpSup.get();
        pearShip = pearSup.get();
        // One step puts both ships and their controllers in the system; then each one targets the
        // other.
        system.step(0.1f);
        ContextManager.getEventBusService().post(new SetTarget(plumShip, pearShip));
        ContextManager.getEventBusService().post(new SetTarget(pearShip, plumShip));
        // A budget of 60 gives about 600 steps of 0.1.
        while (timeAcc > 0 && !isFinished()) {
            timeAcc -= 0.1f;
            system.step(0.1f);
            // Distance is penalised every step. At 10 the plum gains 200, at 2 it gains 100, and
            // from 3 to 8 nothing is added.
            float dst = plumShip.getDistance(pearShip);
            if (dst > 8) {
                plum.changeScore((long) (20 * dst));
            } else if (dst < 3) {
                plum.changeScore((long) (50 * dst));
            }
        }
        // The cannons' controllers listen on the bus, which outlives the round's system.
        plumShip.getWeapons().get(0).getController().dispose();
        pearShip.getWeapons().get(0).getController().dispose();
    }

    private boolean isFinished() {
        // A fight ends as soon as either ship dies.
        if (plumShip.isDead() || pearShip.isDead()) {
            return true;
        }
        return false;
    }

    /**
     * Spawns a ship driven by a FightController that is given network.copy(), not the individual's
     * network itself. The controller and cannon are added in the spawn callback, during the step
     * that places the ship.
     */
    private Ship createBot(Vector2 pos, Fraction fraction, SANet network) {
        EventBusService busService = ContextManager.getEventBusService();
        Ship ship = ShipBuilder.create(fraction);
        system.add(SpawnInfo.<Ship>builder(ship)
            .position(pos)
            .angleRad(rng.randomAngleRad())
            .callback(s -> {
                busService.post(new AddController(ship, new FightController(ship, network.copy())));
                mountCannon(ship);
            })
            .build()
        );
        return ship;
    }

    private Ship createBot(Vector2 pos, Fraction fraction) {
        EventBusService busService = ContextManager.getEventBusService();
        Ship ship = ShipBuilder.create(fraction);
        system.add(SpawnInfo.<Ship>builder(ship)
            .position(pos)
            .angleRad(rng.randomAngleRad())
            .callback(s -> {
                // The opponent for round two follows and attacks under a dummy controller.
                busService.post(new AddController(ship, new DummyController(ship, new FollowAttack())));
                mountCannon(ship);
            })
            .build()
        );
        return ship;
    }

    private Ship createTarget(Vector2 pos, Fraction fraction) {
        EventBusService busService = ContextManager.getEventBusService();
        Ship ship = ShipBuilder.create(fraction);
        system.add(SpawnInfo.<Ship>builder(ship)
            .position(pos)
            .velocity(new Vector2(rng.random(3.0f, 5.0f), 0).rotateRad(rng.randomAngleRad()))
            .angleRad(rng.randomAngleRad())
            .callback(s -> {
                busService.post(new AddController(ship, new DummyController(ship, new RotateAndFire())));
                mountCannon(ship);
            })
            .build()
        );
        return ship;
    }

    /**
     * The bots' cannon, aimed and fired at the control's target by itself, with its group switched
     * on.
     */
    private void mountCannon(Ship ship) {
        ItemService itemService = ContextManager.getService(ItemService.class);
        ProjectileWeapon cannon = itemService.createItem("items/weapon/cannon.json");
        // The cannon goes into slot 0 under BotMind.ATTACK_GROUP; fight relies on that slot when
        // it disposes the controller.
        itemService.mountWeapon(ship, cannon, 0, BotMind.ATTACK_GROUP, new AutomaticController(ship, cannon));
        ContextManager.getEventBusService().post(new ToggleWeaponGroup(ship, BotMind.ATTACK_GROUP, true));
    }

    /**
     * Registered on each round's new system by fight.
     */
    private class BulletCallBack implements DefaultLevel.PhysicWorldCallback<Bullet> {
        @Override
        public void added(Bullet go) {
        }

        @Override
        public void removed(Bullet bullet) {
            // The level's own bullet callback may have returned the bullet to its pool first,
            // which clears the owner.
            GameObject ship = bullet.getOwner();
            if (plumShip.equals(ship) || pearShip.equals(ship)) {
            }
        }

        @Override
        public Class<Bullet> getType() {
            return Bullet.class;
        }
    }
}
