/*
 * A net node that computes tanh of its weighted input sum minus its bias. It caches the result so
 * that downstream connections read it through getValue until calculateValue runs again.
 */
package com.daltevex.gamecore.ai.neural;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import lombok.Getter;
import lombok.Setter;

public class Perceptron implements ValueProvider {

    @Getter
    @Setter
    private float bias;
    private final List<Connection> in = new ArrayList<>();
    private Function<Float, Float> activationFunction = x -> (float) Math.tanh(x);
    private float value;

    public Perceptron() {
    }

    public Perceptron(float bias) {
        this.bias = bias;
    }

    /**
     * For example, inputs of 1.0 and 2.0 with weights 0.5 and 0.25 sum to 1.0, and a bias of 1.0
     * gives tanh(0) = 0. With no inputs the sum is 0, so the result is tanh(-bias).
     */
    public float calculateValue() {
        float sum = in.stream()
                .map(conn -> conn.getInput() * conn.getWeight())
                .reduce(0f, Float::sum);
        // The bias is subtracted, so it acts as a threshold that the weighted sum must exceed
        // before the output turns positive.
        value = activationFunction.apply(sum - bias);
        return value;
    }

    @Override
    public float getValue() {
        return value;
    }

    public void addInput(Connection... connections) {
        for (Connection c : connections) {
            in.add(c);
        }
    }
}
