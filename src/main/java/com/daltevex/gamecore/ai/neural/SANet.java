/*
 * A net with a single inner layer. Each perceptron takes input from every input node and every
 * other perceptron, and output perceptrons also receive a connection from themselves. On calculate
 * it reads the inputs from supplier callbacks, updates the perceptrons in place and hands the
 * output values to consumer callbacks. Both callback lists must be set, with sizes matching the
 * layers, before calculate runs. JSON and copy rebuild the net by replaying weights and biases in
 * creation order.
 */
package com.daltevex.gamecore.ai.neural;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class SANet extends NeuralNet {

    private List<Supplier<Float>> inputProvider;
    private List<Consumer<Float>> outputConsumer;


    public SANet(int inputs, int inner, int outputs, Supplier<Float> weightInitializer,
                 Supplier<Float> biasInitializer) {
        // Only one inner layer is supported, so its size is wrapped in a one-element array.
        super(inputs, new int[]{inner}, outputs, weightInitializer, biasInitializer);
    }

    @Override
    public void calculate() {
        Iterator<InputValue> it = getInput().iterator();
        inputProvider.forEach(val -> {
            InputValue iv = it.next();
            iv.setValue(val.get());
        });

        // Values are updated in place in list order. A perceptron therefore sees this pass's value
        // from perceptrons earlier in the list, and the previous pass's value (0 on the first
        // pass) from later ones.
        perceptrons.forEach((perceptron) -> perceptron.calculateValue());

        Iterator<Perceptron> it2 = getOutput().iterator();
        outputConsumer.forEach(consumer -> {
            consumer.accept(it2.next().getValue());
        });
    }

    @Override
    protected void createConnections(Supplier<Float> weightInitializer) {
        // Output perceptrons are also in the perceptron list, so they get a self connection here
        output.forEach(out -> {
            // Output perceptrons receive connections again in the loop below, so each one gets two
            // from every input and other perceptron. With 2 inputs, 3 inner and 1 output, this
            // loop adds 1 × (4 + 2) = 6 connections and the next adds 4 × (3 + 2) = 20, for 26 in
            // total.
            perceptrons.forEach((in) -> createConnection(in, out, weightInitializer));
            createInputConnections(weightInitializer, out);
        });
        perceptrons.forEach(out -> {
            createPerceptronConnections(weightInitializer, out);
            createInputConnections(weightInitializer, out);
        });
    }

    private void createInputConnections(Supplier<Float> weightInitializer, Perceptron out) {
        input.forEach((in) -> {
            createConnection(in, out, weightInitializer);
        });
    }

    private void createPerceptronConnections(Supplier<Float> weightInitializer, Perceptron out) {
        perceptrons.forEach((in) -> {
            // Reference comparison is used so that a perceptron is not connected to itself in this
            // pass.
            if (in != out) {
                createConnection(in, out, weightInitializer);
            }
        });
    }

    /**
     * Each supplier fills the input node at the same position, so the counts must match.
     */
    public void setInputProvider(List<Supplier<Float>> inputProvider) {
        if (inputProvider.size() != input.size()) {
            throw new RuntimeException("Count of input providers did not match size of input layer.");
        }
        this.inputProvider = inputProvider;
    }

    public void setOutputConsumer(List<Consumer<Float>> outputConsumer) {
        if (outputConsumer.size() != output.size()) {
            throw new RuntimeException("Count of output consumers did not match size of output layer.");
        }
        this.outputConsumer = outputConsumer;
    }

    @Override
    public String toJson() {
        // fromJson uses the same output type and serializer, so a written net can be read back.
        Json json = new Json(JsonWriter.OutputType.javascript);
        json.setSerializer(SANet.class, getSerializer());
        return json.toJson(this);
    }

    public static SANet fromJson(String str) {
        Json json = new Json(JsonWriter.OutputType.javascript);
        json.setSerializer(SANet.class, getSerializer());
        return json.fromJson(SANet.class, str);
    }

    /**
     * Writes the shape, then the weights in connection order and the biases in perceptron order.
     * read passes these through the builder, whose constructor draws them in that same order.
     */
    public static Json.Serializer<SANet> getSerializer() {
        return new Json.Serializer<SANet>() {
            @Override
            public void write(Json json, SANet net, Class knownType) {
                json.writeObjectStart();
                json.writeValue("inputs", net.input.size());
                json.writeValue("layers", net.innerLayers);
                json.writeValue("outputs", net.output.size());
                json.writeArrayStart("connections");
                net.connections.forEach(connection -> json.writeValue(connection.getWeight()));
                json.writeArrayEnd();
                json.writeArrayStart("biases");
                net.perceptrons.forEach(connection -> json.writeValue(connection.getBias()));
                json.writeArrayEnd();
                json.writeObjectEnd();
            }

            @Override
            public SANet read(Json json, JsonValue data, Class type) {
                return builder()
                        .inputs(data.getInt("inputs"))
                        .layers(data.get("layers").asIntArray())
                        .outputs(data.getInt("outputs"))
                        .weightInitializer(new JsonFloatSupplier(data.get("connections")))
                        .biasInitializer(new JsonFloatSupplier(data.get("biases")))
                        .build();
            }
        };
    }

    @Override
    protected SANet build(NeuralNet.Builder builder) {
        // Only the first inner size is used. Any further entries are ignored, and an empty array
        // throws.
        return new SANet(builder.inputs, builder.layers[0], builder.outputs, builder.weightInitializer,
                builder.biasInitializer);
    }

    @Override
    public SANet copy() {
        // The copy gets the same shape and values, but its input providers and output consumers
        // are not set, so both must be set before it calculates.
        return build(builder()
                .inputs(input.size())
                .layers(innerLayers)
                .outputs(getOutput().size())
                .weightInitializer(new CopyWeights(connections))
                .biasInitializer(new CopyBiases(perceptrons)));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends NeuralNet.Builder<SANet> {
        @Override
        public SANet build() {
            return new SANet(inputs, layers[0], outputs, weightInitializer, biasInitializer);
        }
    }
}
