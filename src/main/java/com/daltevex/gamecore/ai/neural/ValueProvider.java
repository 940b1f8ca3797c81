/*
 * A float source read by connections, implemented by input nodes and perceptrons.
 */
package com.daltevex.gamecore.ai.neural;

public interface ValueProvider {
    float getValue();
}
