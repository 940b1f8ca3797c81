package com.daltevex.frutiverse.evolution.mining;

import com.daltevex.frutiverse.evolution.SANetIndividual;
import com.daltevex.gamecore.ai.neural.SANet;

public class MiningIndividual extends SANetIndividual<MiningIndividual> {
    public MiningIndividual() {
        // Passes a null initial state on to SANetIndividual.
        this(null);
    }

    public MiningIndividual(SANet initialState) {
        super(initialState);
    }

    @Override
    public MiningIndividual copy() {
        return new MiningIndividual(network.copy());
    }
}
