/*
 * Keeps a fixed-size ring buffer of floats and a cached mean that is recomputed on each add. Slots
 * not yet written count as zero, so after adding 4 once to a size-4 buffer the average is 1.
 */
package com.daltevex.frutiverse.util;

import java.math.BigDecimal;
import java.math.MathContext;

public class AverageValue {

    private final float[] values;

    private int idx;
    private float average;

    public AverageValue(int size) {
        values = new float[size];
    }

    public void add(float val) {
        values[idx] = val;
        idx = (idx + 1) % values.length;
        calculate();
    }

    private void calculate() {
        BigDecimal total = BigDecimal.ZERO;
        for (float val : values) {
            total = total.add(new BigDecimal(val));
        }
        average = total.divide(new BigDecimal(values.length), MathContext.DECIMAL32).floatValue();
    }

    public float getValue() {
        return average;
    }

}
