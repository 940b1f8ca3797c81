/*
 * A fully connected feed-forward net. The NeuralNet constructor first builds the nodes and then
 * calls createConnections here, which links every node of each layer to every perceptron of the
 * next. The caller sets the input values through getInput, and calculate then runs the forward
 * pass. The order in which weights and biases are drawn from the suppliers is the order in which
 * toJson writes them, and fromJson and copy replay that order to rebuild an identical net.
 */
package com.daltevex.gamecore.ai.neural;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.function.Supplier;

public class MultiLayerNet extends NeuralNet {

    public MultiLayerNet(int inputs, int[] inner, int outputs, Supplier<Float> weightInitializer,
                         Supplier<Float> biasInitializer) {
        super(inputs, inner, outputs, weightInitializer, biasInitializer);
    }

    @Override
    public void calculate() {
        // The perceptron list holds the inner layers in order and then the output layer, so each
        // perceptron is updated after every node that feeds it.
        for (Perceptron perceptron : perceptrons) {
            perceptron.calculateValue();
        }
    }

    @Override
    protected void createConnections(Supplier<Float> weightInitializer) {
        // Indexing layers[0] and layers[length - 1] requires at least one inner layer. An empty
        // inner array throws ArrayIndexOutOfBoundsException.
        createConnections(input, layers[0], weightInitializer);
        for (int i = 0; i < layers.length - 1; i++) {
            Layer<Perceptron> from = layers[i];
            Layer<Perceptron> to = layers[i + 1];
            createConnections(from, to, weightInitializer);
        }
        createConnections(layers[layers.length - 1], output, weightInitializer);
    }

    /**
     * Connections are added source by source. For 2 inputs and 3 perceptrons this gives input0 to
     * p0, p1 and p2, then input1 to p0, p1 and p2, for 6 weights in that order.
     */
    private void createConnections(Layer<?> from, Layer<Perceptron> to, Supplier<Float> weightInitializer) {
        for (ValueProvider in : from.getValues()) {
            for (Perceptron out : to.getValues()) {
                Connection connection = new Connection(in, weightInitializer.get());
                out.addInput(connection);
                connections.add(connection);
            }
        }
    }

    @Override
    protected MultiLayerNet build(NeuralNet.Builder builder) {
        return new MultiLayerNet(builder.inputs, builder.layers, builder.outputs, builder.weightInitializer,
                builder.biasInitializer);
    }

    @Override
    public String toJson() {
        Json json = new Json(JsonWriter.OutputType.json);
        json.setSerializer(MultiLayerNet.class, new Json.Serializer<MultiLayerNet>() {
            @Override
            public void write(Json json, MultiLayerNet object, Class knownType) {
                // The object being written is this net, so reading the outer fields gives the same
                // data as reading the parameter.
                json.writeObjectStart();
                json.writeValue("inputs", input.size());
                json.writeValue("layers", innerLayers);
                json.writeValue("outputs", output.size());
                json.writeArrayStart("connections");
                connections.forEach(connection -> json.writeValue(connection.getWeight()));
                json.writeArrayEnd();
                json.writeArrayStart("biases");
                perceptrons.forEach(connection -> json.writeValue(connection.getBias()));
                json.writeArrayEnd();
                json.writeObjectEnd();
            }

            @Override
            public MultiLayerNet read(Json json, JsonValue jsonData, Class type) {
                return null;
            }
        });

        return json.toJson(this);
    }

    /**
     * The biases are drawn while the layers are built and the weights while they are connected,
     * both in the order toJson wrote them. The same shape therefore places each value back on its
     * original perceptron or connection.
     */
    public static MultiLayerNet fromJson(String str) {
        Json json = new Json(JsonWriter.OutputType.json);
        json.setSerializer(MultiLayerNet.class, new Json.ReadOnlySerializer<MultiLayerNet>() {
            @Override
            public MultiLayerNet read(Json json, JsonValue data, Class type) {
                return builder()
                        .inputs(data.getInt("inputs"))
                        .layers(data.get("layers").asIntArray())
                        .outputs(data.getInt("outputs"))
                        .weightInitializer(new JsonFloatSupplier(data.get("connections")))
                        .biasInitializer(new JsonFloatSupplier(data.get("biases")))
                        .build();
            }
        });
        return json.fromJson(MultiLayerNet.class, str);
    }

    @Override
    public MultiLayerNet copy() {
        // build reads only the builder's fields, so passing an SANet builder here still yields a
        // MultiLayerNet. CopyWeights and CopyBiases replay this net's values in creation order.
        return build(SANet.builder()
                .inputs(input.size())
                .layers(innerLayers)
                .outputs(getOutput().size())
                .weightInitializer(new CopyWeights(connections))
                .biasInitializer(new CopyBiases(perceptrons)));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends NeuralNet.Builder<MultiLayerNet> {
        @Override
        public MultiLayerNet build() {
            return new MultiLayerNet(inputs, layers, outputs, weightInitializer, biasInitializer);
        }
    }
}
