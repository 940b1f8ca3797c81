package com.daltevex.frutiverse.evolution.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.daltevex.frutiverse.core.EvolutionContext;
import com.daltevex.frutiverse.core.Headless;
import com.daltevex.frutiverse.inventory.weapon.event.ToggleWeaponGroup;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.event.AddController;
import com.daltevex.gamecore.ai.neural.SANet;
import com.daltevex.gamecore.context.ContextManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.jupiter.api.Test;

class MiningEvolutionTest {

    /**
     * Sums the mass of every debris in the level; the one-element array lets the lambda add to it.
     */
    private static float debrisMass() {
        float[] mass = {0};
        ContextManager.getService(LevelService.class).getLevel().forEachType(Debris.class, debris -> mass[0] += debris.getMass());
        return mass[0];
    }

    /**
     * Puts the miner beside the largest debris, at its speed and facing it, as it enters the
     * system.
     */
    public static class Placer {
        Ship miner;
        float startMass;

        @Subscribe
        public void onAddController(AddController added) {
            miner = (Ship) added.getOwner();
            // Taken when the miner's controller arrives, so before the simulation has mined
            // anything.
            startMass = debrisMass();
            List<Debris> debris = new ArrayList<>();
            ContextManager.getService(LevelService.class).getLevel().forEachType(Debris.class, debris::add);
            // get() throws when the level holds no debris.
            Debris largest = debris.stream().max(Comparator.comparing(Debris::getMass)).get();
            // Six units ahead of the largest debris, along the direction it moves.
            miner.setPosition(largest.getLinearVelocity().cpy().setLength(6).add(largest.getPosition()));
            miner.setLinearVelocity(largest.getLinearVelocity());
            // Facing it: the laser turns all around but not through the point behind the ship.
            miner.setAngleRad(miner.getAngleToTarget(largest));
        }
    }

    @Test
    void minerTargetsWhatItsLaserHitsAndMinesIt() {
        Headless.context();
        // As the evolution's threads run their simulations.
        ContextManager.register(new EvolutionContext());
        Placer placer = new Placer();
        ContextManager.getEventBusService().register(placer);
        // A network of zeros neither thrusts nor turns, so the miner drifts beside the debris.
        MiningIndividual individual = new MiningIndividual(SANet.builder().inputs(8).layers(8).outputs(4).build());

        // call() runs the whole simulation on the test's thread, so the placer has run by the next
        // line.
        new MiningSimulation(individual).call();

        assertInstanceOf(Debris.class, placer.miner.getTargetObject());
        assertTrue(debrisMass() < placer.startMass, debrisMass() + " of " + placer.startMass);
        // The laser's controller leaves the bus with its simulation, so the system can go.
        ContextManager.getEventBusService().post(new ToggleWeaponGroup(placer.miner, 0, false));
        assertTrue(placer.miner.getWeapons().get(1).getWeapon().isEnabled());
    }

    @Test
    void oneCycleWritesTheBestNetwork() {
        Headless.context();
        MiningIndividual best = new MiningEvolution() {
            {
                // A single group keeps the one cycle short.
                groups = 1;
            }

            @Override
            protected boolean isFinished() {
                // Stops after the first cycle, so the files hold that cycle's best.
                return true;
            }
        }.doEvolution();

        // mining.txt holds the score, a space, the network's JSON and a line break;
        // mining-bot.json holds the JSON alone.
        assertEquals(best.getScore() + " " + best.getNetwork().toJson() + "\n", Gdx.files.external("mining.txt").readString());
        assertEquals(best.getNetwork().toJson(), Gdx.files.external("mining-bot.json").readString());
    }
}
