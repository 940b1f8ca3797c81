/*
 * An input node whose value the caller sets before a net calculates.
 */
package com.daltevex.gamecore.ai.neural;

import lombok.Getter;
import lombok.Setter;

public class InputValue implements ValueProvider {
    @Getter
    @Setter
    private float value;
}
