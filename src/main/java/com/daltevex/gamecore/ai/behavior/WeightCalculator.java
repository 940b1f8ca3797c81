/*
 * Supplies the float weight used to rank a task among its siblings.
 */
package com.daltevex.gamecore.ai.behavior;

public interface WeightCalculator {

    float calculateWeight();

}
