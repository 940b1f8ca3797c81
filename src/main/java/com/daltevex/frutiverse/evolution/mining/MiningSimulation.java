/*
 * Scores one mining individual in its own seeded solar system. call() subscribes to the bus,
 * spawns three pieces of debris and a Pears ship that a MineController flies on the individual's
 * network, fitted with a mining laser that aims itself. It then steps the system until the step
 * budget runs out or no debris is left. Each step adds costs for having no target, for distance,
 * for spin and, up close, for relative speed. Collisions add more. calculateScore adds costs for
 * leftover debris, subtracts for steps left unused, and hands the total to the individual.
 */
package com.daltevex.frutiverse.evolution.mining;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.evolution.mining.control.MineController;
import com.daltevex.frutiverse.graphics.event.ChangeDebrisVertices;
import com.daltevex.frutiverse.inventory.weapon.beam.AutomaticMiningController;
import com.daltevex.frutiverse.inventory.weapon.beam.BeamWeapon;
import com.daltevex.frutiverse.inventory.weapon.event.ToggleWeaponGroup;
import com.daltevex.frutiverse.service.ItemService;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipBuilder;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.frutiverse.solarsystem.physic.event.SetTarget;
import com.daltevex.frutiverse.solarsystem.physic.event.ShipCollision;
import com.daltevex.gamecore.ai.event.AddController;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.utils.VerticesUtil;
import com.daltevex.gamecore.world.object.SpawnInfo;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.greenrobot.eventbus.Subscribe;

public class MiningSimulation implements Callable<Object> {
    private final MiningIndividual individual;
    /**
     * isFinished and calculateScore share this counter, and each resets it first, because accept
     * only ever adds.
     */
    private final DebrisCounter counter = new DebrisCounter();
    private final Vector2 velDel = new Vector2();
    private SolarSystem system;
    private Ship ship;
    /**
     * call() seeds both rng and the SolarSystem from this value, so a second call replays the same
     * rng draws.
     */
    private long seed = RandomGenerator.createSeed();
    private RandomGenerator rng;
    private long score;
    /**
     * Step budget: each unit is one 0.2-second step, so at most 200 steps, or 40 seconds of
     * simulated time. Whatever is left at the end lowers the score.
     */
    private float timeAcc = 200;

    public MiningSimulation(MiningIndividual individual) {
        this.individual = individual;
    }

    @Override
    public Object call() {
        rng = new RandomGenerator(seed);
        LevelService levelService = ContextManager.getService(LevelService.class);
        EventBusService busService = ContextManager.getEventBusService();
        busService.register(this);

        system = new SolarSystem(seed);
        levelService.setNewSystem(system);

        // A 2.5-radius piece 30 units out, drifting at speed 2, plus a 0.5-radius piece 3.2 units
        // beside it, perpendicular to their shared velocity, so the pair moves together.
        Vector2 p = new Vector2(30, 0).rotateRad(rng.randomAngleRad());
        Vector2 v = new Vector2(2, 0).rotateRad(rng.randomAngleRad());
        Vector2 off = new Vector2(3.2f, 0).rotateRad(v.angleRad() + MathUtils.PI / 2).add(p);
        system.add(
                SpawnInfo.builder(new Debris(VerticesUtil.createCircleVertices(2.5f), 10))
                        .position(p)
                        .velocity(v)
                        .build()
        );
        system.add(
                SpawnInfo.builder(new Debris(VerticesUtil.createCircleVertices(0.5f), 10))
                        .position(off)
                        .velocity(v)
                        .build()
        );

        // A third piece, of radius 1, 40 units out at speed 1, with its position and heading
        // angles drawn separately.
        system.add(
                SpawnInfo.builder(new Debris(VerticesUtil.createCircleVertices(1), 10))
                        .position(new Vector2(40, 0).rotateRad(rng.randomAngleRad()))
                        .velocity(new Vector2(1, 0).rotateRad(rng.randomAngleRad()))
                        .build()
        );

        ship = ShipBuilder.create(Fraction.PEARS);
        MineController controller = new MineController(ship, individual.getNetwork());
        system.add(SpawnInfo.builder(ship)
                .angleRad(rng.randomAngleRad()).callback(s -> {
                    busService.post(new AddController(ship, controller));
                    // The bots' mining laser, aimed and fired by itself, with its group switched on.
                    ItemService itemService = ContextManager.getService(ItemService.class);
                    BeamWeapon laser = itemService.createItem("items/weapon/mining_laser.json");
                    itemService.mountWeapon(ship, laser, 1, BotMind.MINING_GROUP, new AutomaticMiningController(ship, laser));
                    busService.post(new ToggleWeaponGroup(ship, BotMind.MINING_GROUP, true));
                })
                .build());

        // Stops early once no debris remains, which leaves the unused budget for calculateScore.
        while (timeAcc > 0 && !isFinished()) {
            timeAcc--;
            system.step(0.2f);
            TargetObject target = ship.getControl().getTargetObject();
            if (target == null) {
                // Having no target costs a flat 20 per step.
                score += 20;
                continue;
            }

            // Distance to the debris's core surface, and the cast requires the target to be a
            // Debris. The compound += truncates the float product into the long score, so a dst of
            // 10 adds 6305.
            float dst = ship.getDistance(target) - ((Debris) target).getCoreRadius();
            score += 630.5f * dst;

            score += 2030 * Math.abs(ship.getAngularVelocity());

            // Within 8 units, the velocity difference is charged as well, at 460 per unit of
            // relative speed.
            if (dst < 8) {
                velDel.set(target.getLinearVelocity()).sub(ship.getLinearVelocity());
                score += 460 * velDel.len();
            }
        }
        calculateScore();
        // The laser's controller listens on the bus, which outlives the simulation's system.
        ship.getWeapons().get(1).getController().dispose();
        busService.unregister(this);

        return null;
    }

    /**
     * Adds 70000 per remaining piece of debris and 3000 per unit of remaining mass, then subtracts
     * 2000 per unused step. For example, clearing all debris with 50 steps left takes off 100000
     * from the per-step costs.
     */
    private void calculateScore() {
        counter.reset();
        system.forEachType(Debris.class, counter);
        score += 70000 * counter.count;
        score += 3000 * counter.mass;
        score -= 2000 * timeAcc;
        individual.changeScore(score);
    }

    private boolean isFinished() {
        counter.reset();
        system.forEachType(Debris.class, counter);
        return counter.count == 0;
    }

    @Subscribe
    public void onShipCollision(ShipCollision collision) {
        // Counted for every ShipCollision posted while this simulation is registered; the event is
        // not checked against this ship.
        score += 10000;
    }

    @Subscribe
    public void onSetTarget(SetTarget target) {
        // The debris that the miner's laser hits becomes its target.
        ship.getControl().setTargetObject(target.getTarget());
    }

    @Subscribe
    public void onChangeDebrisVertices(ChangeDebrisVertices changeDebrisVertices) {
    }

    /**
     * Counts the debris that forEachType hands it and sums their masses.
     */
    private class DebrisCounter implements Consumer<Debris> {
        private int count;
        private float mass;

        public void reset() {
            count = 0;
            mass = 0;
        }

        @Override
        public void accept(Debris debris) {
            count++;
            mass += debris.getMass();
        }
    }
}
