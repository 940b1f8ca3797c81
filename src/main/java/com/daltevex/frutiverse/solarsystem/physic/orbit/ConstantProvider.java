package com.daltevex.frutiverse.solarsystem.physic.orbit;

import org.orekit.propagation.SpacecraftState;
import org.orekit.propagation.AdditionalStateProvider;

/**
 * Additional state that holds the same single value for every state of the propagation.
 */
public class ConstantProvider implements AdditionalStateProvider {

    private final String name;
    private final double[] value;

    public ConstantProvider(String name, double value) {
        this.name = name;
        // Additional states are arrays, so the single value sits in a one-element array.
        this.value = new double[]{value};
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public double[] getAdditionalState(SpacecraftState state) {
        // A copy on each call, so a caller that changes the array can't change the value for later
        // states.
        return value.clone();
    }
}
