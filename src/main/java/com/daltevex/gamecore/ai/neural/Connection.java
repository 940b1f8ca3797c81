/*
 * A weighted edge in a net that reads its source's value each time getInput is called, so it
 * always reflects the source's latest value.
 */
package com.daltevex.gamecore.ai.neural;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Leaving the source out keeps the printed form to the weight alone.
 */
@ToString(exclude = "in")
public class Connection {
    private ValueProvider in;
    @Getter
    @Setter
    private float weight;

    public Connection(ValueProvider in) {
        this(in, 0.0f);
    }

    public Connection(ValueProvider in, float weight) {
        this.in = in;
        this.weight = weight;
    }

    public float getInput() {
        return in.getValue();
    }
}
