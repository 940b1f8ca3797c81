/*
 * The base for nets built from an input layer, inner perceptron layers and an output layer. The
 * constructor creates the nodes first, with each perceptron taking one value from the bias
 * supplier. It then calls the subclass's createConnections, which takes one value from the weight
 * supplier for each connection. These two draw orders are the only link between a stored value and
 * its place in the net, and copy and JSON rely on them.
 */
package com.daltevex.gamecore.ai.neural;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import lombok.Getter;

public abstract class NeuralNet {

    @Getter
    final Layer<InputValue> input;
    @Getter
    final Layer<Perceptron> output;
    /**
     * Holds the inner layers only. The input and output layers are kept in their own fields.
     */
    final Layer<Perceptron>[] layers;
    /**
     * This is the caller's array itself and not a copy, so later changes to that array show here.
     */
    @Getter
    final int[] innerLayers;
    /**
     * Holds perceptrons in creation order: every inner layer in turn, then the output layer.
     */
    @Getter
    final List<Perceptron> perceptrons = new ArrayList<>();
    @Getter
    final List<Connection> connections = new ArrayList<>();

    public NeuralNet(int inputs, int[] inner, int outputs, Supplier<Float> weightInitializer,
                     Supplier<Float> biasInitializer) {
        input = createInputLayer(inputs);
        layers = createLayers(inner, biasInitializer);
        // The output layer is created after the inner layers, so its perceptrons sit at the end of
        // the perceptron list.
        output = createLayer(outputs, biasInitializer);

        innerLayers = inner;
        // Runs last because connections need every node to exist. Being called from the
        // constructor, an override runs before the subclass's own field initializers and
        // constructor body, so it must not rely on subclass fields.
        createConnections(weightInitializer);
    }

    public abstract void calculate();

    protected abstract void createConnections(Supplier<Float> weightInitializer);

    protected abstract <T extends NeuralNet> T build(NeuralNet.Builder builder);

    public abstract <T extends NeuralNet> T copy();

    private Layer createInputLayer(int inputs) {
        Layer<InputValue> layer = new Layer<>(inputs);
        for (int i = 0; i < inputs; i++) {
            layer.add(new InputValue());
        }
        return layer;
    }

    private Layer<Perceptron>[] createLayers(int[] inner, Supplier<Float> biasInitializer) {
        Layer<Perceptron>[] layers = new Layer[inner.length];
        for (int i = 0; i < inner.length; i++) {
            layers[i] = createLayer(inner[i], biasInitializer);
        }
        return layers;
    }

    private Layer<Perceptron> createLayer(int size, Supplier<Float> biasInitializer) {
        Layer<Perceptron> layer = new Layer<>(size);
        for (int i = 0; i < size; i++) {
            Perceptron perceptron = new Perceptron(biasInitializer.get());
            layer.add(perceptron);
            perceptrons.add(perceptron);
        }

        return layer;
    }

    /**
     * Registers the connection in the net's list and on the target perceptron. The weight is drawn
     * at this moment, so the order of calls fixes the weight order.
     */
    protected void createConnection(ValueProvider in, Perceptron out, Supplier<Float> weightInitializer) {
        Connection connection = new Connection(in, weightInitializer.get());
        connections.add(connection);
        out.addInput(connection);
    }

    /**
     * Without setters, a builder describes a net with no inner layers and with every weight and
     * bias set to zero.
     */
    public static abstract class Builder<T extends NeuralNet> {
        int inputs;
        int[] layers = new int[0];
        int outputs;
        Supplier<Float> weightInitializer = () -> 0.0f;
        Supplier<Float> biasInitializer = () -> 0.0f;

        public abstract T build();

        public Builder<T> inputs(int inputs) {
            this.inputs = inputs;
            return this;
        }

        public Builder<T> outputs(int outputs) {
            this.outputs = outputs;
            return this;
        }

        /**
         * Stores the given array directly, and that array later becomes the net's innerLayers.
         */
        public Builder<T> layers(int... layers) {
            this.layers = layers;
            return this;
        }

        public Builder<T> weightInitializer(Supplier<Float> weightInitializer) {
            this.weightInitializer = weightInitializer;
            return this;
        }

        public Builder<T> biasInitializer(Supplier<Float> biasInitializer) {
            this.biasInitializer = biasInitializer;
            return this;
        }
    }

    /**
     * Each get returns the next weight of the source net. It only lines up when the new net
     * creates the same number of connections in the same order, and it throws
     * NoSuchElementException once it has run out.
     */
    static class CopyWeights implements Supplier<Float> {
        private final Iterator<Connection> connections;

        CopyWeights(List<Connection> connections) {
            this.connections = connections.iterator();
        }

        @Override
        public Float get() {
            return connections.next().getWeight();
        }
    }

    static class CopyBiases implements Supplier<Float> {
        private final Iterator<Perceptron> perceptrons;

        CopyBiases(List<Perceptron> perceptrons) {
            this.perceptrons = perceptrons.iterator();
        }

        @Override
        public Float get() {
            return perceptrons.next().getBias();
        }
    }

    /**
     * Returns successive floats from a JSON array, starting at index 0, one per call.
     */
    static class JsonFloatSupplier implements Supplier<Float> {
        private final JsonValue values;
        private int idx;

        public JsonFloatSupplier(JsonValue values) {
            this.values = values;
        }

        @Override
        public Float get() {
            float val = values.getFloat(idx);
            idx++;
            return val;
        }
    }

    public String toJson() {
        return null;
    }

}
