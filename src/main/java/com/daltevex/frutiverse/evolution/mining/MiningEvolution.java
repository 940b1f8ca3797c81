/*
 * Evolves mining networks in groups of 20. The constructor empties mining.txt. Each cycle,
 * createSimulations builds one MiningSimulation per individual. createNextPopulation breeds the
 * next group from fixed positions in the current one, and logResult records the individual at the
 * front of the first group.
 */
package com.daltevex.frutiverse.evolution.mining;

import com.badlogic.gdx.Gdx;
import com.daltevex.frutiverse.evolution.Evolution;
import com.daltevex.frutiverse.evolution.Group;

public class MiningEvolution extends Evolution<MiningIndividual> {

    public MiningEvolution() {
        Gdx.files.external("mining.txt").writeString("", false);
    }

    @Override
    protected Group<MiningIndividual> createNewGroup() {
        Group<MiningIndividual> newGroup = new Group<>();
        // Twenty individuals, each with a freshly random network.
        for (int i = 0; i < 20; i++) {
            newGroup.add(new MiningIndividual());
        }
        return newGroup;
    }

    @Override
    protected void createSimulations() {
        forEach(individual ->
            simulations.add(new MiningSimulation(individual))
        );
    }

    @Override
    protected Group<MiningIndividual> createNextPopulation(Group<MiningIndividual> current) {
        Group<MiningIndividual> newPopulation = new Group<>();
        // Indices 0 to 2 each give four children: an unchanged copy and three mutations of rising
        // strength, 12 in all.
        for (int i = 0; i < 3; i++) {
            MiningIndividual i1 = current.get(i);
            newPopulation.add(i1.copy());
            newPopulation.add(i1.softMutate());
            newPopulation.add(i1.mutate());
            newPopulation.add(i1.hardMutate());
        }
        // One random newcomer brings the count to 13.
        newPopulation.add(new MiningIndividual());
        // Indices 4 and 5 add two mutants each, making 17, so current must hold at least six
        // entries.
        for (int i = 4; i < 6; i++) {
            MiningIndividual i1 = current.get(i);
            newPopulation.add(i1.mutate());
            newPopulation.add(i1.hardMutate());
        }
        // Fills up with random individuals to the current size; with 20, that adds three.
        for (int i = newPopulation.size(); i < current.size(); i++) {
            newPopulation.add(new MiningIndividual());
        }

        return newPopulation;
    }

    @Override
    protected void logResult() {
        // Logs only at cycle 1 and at every tenth cycle, so cycles 2 to 9 are skipped and cycle 10
        // logs.
        if (cycle % 10 != 0 && cycle != 1) {
            return;
        }
        MiningIndividual best = population.get(0).get(0);
        log.debug("Cycle #" + cycle + " " + best.getScore());
        // Appends a line to the history and overwrites mining-bot.json with the latest network.
        Gdx.files.external("mining.txt").writeString(best.getScore() + " " + best.getNetwork().toJson() + "\n", true);
        Gdx.files.external("mining-bot.json").writeString(best.getNetwork().toJson(), false);
    }
}
