/*
 * Wraps a neural network and makes mutated copies of it at three strengths. Each method first gets
 * a copy from the subclass's copy. It then picks roughly 5% of the copy's connections and 5% of
 * its perceptrons at random, with at least one of each, and edits their weight or bias. softMutate
 * and mutate shift each value by a random offset between -0.2 and 0.2, drawn in two different
 * ways, and clamp the result to [-3, 3]. hardMutate instead draws a fresh value in [-3, 3]. Only
 * the copy is edited and returned.
 */
package com.daltevex.frutiverse.evolution;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.gamecore.ai.neural.Connection;
import com.daltevex.gamecore.ai.neural.Perceptron;
import com.daltevex.gamecore.ai.neural.SANet;
import com.daltevex.gamecore.utils.RandomGenerator;

import lombok.Getter;

public abstract class SANetIndividual<T extends SANetIndividual> extends Individual<T> {

    /**
     * Each individual has its own generator, because simulations run on several pool threads.
     */
    protected final RandomGenerator rng = new RandomGenerator();
    @Getter
    protected SANet network;

    public SANetIndividual(SANet network) {
        this.network = network;
    }

    /**
     * A new network of 8 inputs, 8 inner and 4 output perceptrons, its weights and biases drawn from
     * -3 to 3, the range that mutation keeps.
     */
    protected static SANet createRandomNetwork() {
        return SANet.builder().inputs(8).layers(8).outputs(4)
                .weightInitializer(() -> MathUtils.random(-3f, 3f))
                .biasInitializer(() -> MathUtils.random(-3f, 3f))
                .build();
    }

    public abstract T copy();

    public T softMutate() {
        T individual = copy();
        // This local variable shadows the field, so the edits go to the copy's network and not to
        // this individual's.
        SANet network = individual.network;

        // The bound is a double. With 100 connections it is 5.0, so i takes the values 0 to 4 and
        // makes 5 picks. With 30 connections it is 1.5, so i takes 0 and 1 and makes 2 picks.
        // Picks can repeat, so fewer distinct connections may change.
        for (int i = 0; i < Math.max(network.getConnections().size() * 0.05, 1); i++) {
            Connection conn = rng.random(network.getConnections());
            float d = rng.randomTriangular(-0.2f, 0.2f) + conn.getWeight();
            // Clamping keeps weights inside the same -3 to 3 range used at creation.
            conn.setWeight(MathUtils.clamp(d, -3, 3));
        }

        for (int i = 0; i < Math.max(network.getPerceptrons().size() * 0.05, 1); i++) {
            Perceptron prec = rng.random(network.getPerceptrons());
            float d = rng.randomTriangular(-0.2f, 0.2f) + prec.getBias();
            prec.setBias(MathUtils.clamp(d, -3, 3));
        }
        return individual;
    }

    public T mutate() {
        T individual = copy();
        SANet network = individual.network;

        for (int i = 0; i < Math.max(network.getConnections().size() * 0.05, 1); i++) {
            Connection conn = rng.random(network.getConnections());
            // Differs from softMutate only in drawing the offset with rng.random instead of
            // randomTriangular.
            float w = conn.getWeight() + rng.random(-0.2f, 0.2f);
            conn.setWeight(MathUtils.clamp(w, -3, 3));
        }

        for (int i = 0; i < Math.max(network.getPerceptrons().size() * 0.05, 1); i++) {
            Perceptron prec = rng.random(network.getPerceptrons());
            float w = prec.getBias() + rng.random(-0.2f, 0.2f);
            prec.setBias(MathUtils.clamp(w, -3, 3));
        }

        return individual;
    }

    public T hardMutate() {
        T individual = copy();
        SANet network = individual.network;

        for (int i = 0; i < Math.max(network.getConnections().size() * 0.05, 1); i++) {
            Connection conn = rng.random(network.getConnections());
            // Replaces the weight outright instead of shifting it, so the old value is lost.
            conn.setWeight(rng.random(-3.0f, 3.0f));
        }

        for (int i = 0; i < Math.max(network.getPerceptrons().size() * 0.05, 1); i++) {
            Perceptron prec = rng.random(network.getPerceptrons());
            prec.setBias(rng.random(-3.0f, 3.0f));
        }

        return individual;
    }
}
