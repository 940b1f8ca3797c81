/*
 * Pairs an SANet with a score through SANetIndividual. The no-argument constructor starts from
 * createRandomNetwork(), and copy builds a new individual around network.copy().
 */
package com.daltevex.frutiverse.evolution.mining;

import com.daltevex.frutiverse.evolution.SANetIndividual;
import com.daltevex.gamecore.ai.neural.SANet;

public class MiningIndividual extends SANetIndividual<MiningIndividual> {
    /**
     * A new individual with a random network.
     */
    public MiningIndividual() {
        this(createRandomNetwork());
    }

    public MiningIndividual(SANet initialState) {
        super(initialState);
    }

    @Override
    public MiningIndividual copy() {
        return new MiningIndividual(network.copy());
    }
}
