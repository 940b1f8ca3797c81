package com.daltevex.frutiverse.evolution.fight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.daltevex.frutiverse.core.Headless;
import com.daltevex.frutiverse.evolution.Group;
import com.daltevex.gamecore.ai.neural.SANet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

class FightEvolutionTest {

    private static List<Float> outputs(SANet net) {
        List<Float> outputs = new ArrayList<>();
        List<Supplier<Float>> inputs = new ArrayList<>();
        for (int i = 0; i < net.getInput().size(); i++) {
            float value = 0.1f * i - 0.3f;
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

        assertEquals(outputs(net), outputs(SANet.fromJson(net.toJson())));
        assertNotEquals(outputs(net), outputs(new FightIndividual().getNetwork()));
    }

    @Test
    void nextPopulationKeepsAndMutatesTheBest() {
        Headless.context();
        Group<FightIndividual> group = new Group<>();
        for (int i = 0; i < 24; i++) {
            FightIndividual individual = new FightIndividual();
            individual.changeScore(i);
            group.add(individual);
        }

        Group<FightIndividual> next = new FightEvolution().createNextPopulation(group);

        assertEquals(24, next.size());
        // The best one is copied unchanged, then mutated three ways.
        assertEquals(outputs(group.get(0).getNetwork()), outputs(next.get(0).getNetwork()));
        assertNotEquals(outputs(group.get(0).getNetwork()), outputs(next.get(3).getNetwork()));
    }
}
