/*
 * Tests for the fight evolution. It checks network serialisation, building the next population, a
 * full fight simulation watched through event-bus subscribers, and one evolution cycle writing its
 * output files. Networks are compared by their outputs for one fixed input vector from the outputs
 * helper. The simulation test registers the Watcher on the event bus and uses hand-built networks
 * to predict how the ships move.
 */
package com.daltevex.frutiverse.evolution.fight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.common.event.fight.DamageDealt;
import com.daltevex.frutiverse.core.EvolutionContext;
import com.daltevex.frutiverse.core.Headless;
import com.daltevex.frutiverse.evolution.Group;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.event.AddController;
import com.daltevex.gamecore.ai.neural.SANet;
import com.daltevex.gamecore.context.ContextManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.greenrobot.eventbus.Subscribe;
import org.junit.jupiter.api.Test;

class FightEvolutionTest {

    /**
     * Feeds the same inputs every time, 0.1*i - 0.3 (-0.3, -0.2, …), and each output consumer
     * appends to the list. Equal lists therefore mean the networks respond alike to this input.
     */
    private static List<Float> outputs(SANet net) {
        List<Float> outputs = new ArrayList<>();
        List<Supplier<Float>> inputs = new ArrayList<>();
        for (int i = 0; i < net.getInput().size(); i++) {
            float value = 0.1f * i - 0.3f;
            // Copied into a local, so each supplier returns its own fixed number.
            inputs.add(() -> value);
        }
        net.setInputProvider(inputs);
        List<java.util.function.Consumer<Float>> consumers = new ArrayList<>();
        for (int i = 0; i < net.getOutput().size(); i++) {
            consumers.add(outputs::add);
        }
        net.setOutputConsumer(consumers);
        net.calculate();
        return outputs;
    }

    @Test
    void networkReadBackFromItsJsonGivesTheSameOutputs() {
        SANet net = new FightIndividual().getNetwork();

        // The round trip must keep the outputs, and a fresh individual must give other ones, so
        // the first check is not met trivially.
        assertEquals(outputs(net), outputs(SANet.fromJson(net.toJson())));
        assertNotEquals(outputs(net), outputs(new FightIndividual().getNetwork()));
    }

    @Test
    void nextPopulationKeepsAndMutatesTheBest() {
        Headless.context();
        Group<FightIndividual> group = new Group<>();
        for (int i = 0; i < 24; i++) {
            FightIndividual individual = new FightIndividual();
            // Scores run from 0 to 23.
            individual.changeScore(i);
            group.add(individual);
        }

        Group<FightIndividual> next = new FightEvolution().createNextPopulation(group);

        assertEquals(24, next.size());
        // The best one is copied unchanged, then mutated three ways.
        assertEquals(outputs(group.get(0).getNetwork()), outputs(next.get(0).getNetwork()));
        assertNotEquals(outputs(group.get(0).getNetwork()), outputs(next.get(3).getNetwork()));
    }

    /**
     * The ships in the order they enter, each round's plum before its opponent, where each one
     * entered, and the ships hit.
     */
    public static class Watcher {
        /**
         * Ships in the order their controllers are added.
         */
        final List<Ship> ships = new ArrayList<>();
        /**
         * Copied, so the start stays fixed while the ship moves.
         */
        final List<Vector2> starts = new ArrayList<>();
        /**
         * One entry per DamageDealt on a ship, so a ship can appear more than once.
         */
        final List<Ship> hit = new ArrayList<>();

        @Subscribe
        public void onAddController(AddController added) {
            ships.add((Ship) added.getOwner());
            starts.add(((Ship) added.getOwner()).getPosition().cpy());
        }

        @Subscribe
        public void onDamageDealt(DamageDealt dealt) {
            if (dealt.getTarget() instanceof Ship ship) {
                hit.add(ship);
            }
        }

        /**
         * Straight-line distance from where the ship entered to where it is now.
         */
        float distance(int ship) {
            return ships.get(ship).getPosition().dst(starts.get(ship));
        }
    }

    @Test
    void networksFlyTheShipsAndTheCannonsHit() throws Exception {
        Headless.context();
        // As the evolution's threads run their simulations.
        ContextManager.register(new EvolutionContext());
        Watcher watcher = new Watcher();
        ContextManager.getEventBusService().register(watcher);
        // Output biases of -3 and 3: full thrust ahead, no boost; the other network is all zeros.
        float[] biases = {0, 0, 0, 0, 0, 0, 0, 0, -3, 0, 0, 3};
        // A one-element array lets the lambda advance the counter, so each bias request takes the
        // next value in order.
        int[] next = {0};
        FightIndividual ahead = new FightIndividual(SANet.builder().inputs(8).layers(8).outputs(4).biasInitializer(() -> biases[next[0]++]).build());
        FightIndividual still = new FightIndividual(SANet.builder().inputs(8).layers(8).outputs(4).build());

        // Swapping the arguments lets each network enter first in one simulation.
        new FightSimulation(ahead, still).call();
        new FightSimulation(still, ahead).call();

        // Three rounds of two ships in each simulation. In the first simulation's third round the
        // two networks meet: the ship of zeros stays where it entered, the other one flies off.
        assertEquals(12, watcher.ships.size());
        assertTrue(watcher.distance(4) > 500, "flew " + watcher.distance(4));
        assertEquals(0, watcher.distance(5), 1);
        // The only weapons are the cannons, and they hit.
        assertTrue(watcher.hit.stream().anyMatch(ship -> ship.getHp() < ship.getStartingHp()));
        // Their fights must have scored the two individuals differently.
        assertNotEquals(ahead.getScore(), still.getScore());
    }

    @Test
    void oneCycleWritesTheBestNetwork() {
        Headless.context();
        // The instance initializer sets one group, and isFinished returning true stops doEvolution
        // after its first cycle.
        FightIndividual best = new FightEvolution() {
            {
                groups = 1;
            }

            @Override
            protected boolean isFinished() {
                return true;
            }
        }.doEvolution();

        // fight.txt holds the score, a space, the network's JSON and a newline.
        assertEquals(best.getScore() + " " + best.getNetwork().toJson() + "\n", Gdx.files.external("fight.txt").readString());
        // fight-bot.json holds the network's JSON alone.
        assertEquals(best.getNetwork().toJson(), Gdx.files.external("fight-bot.json").readString());
    }
}
