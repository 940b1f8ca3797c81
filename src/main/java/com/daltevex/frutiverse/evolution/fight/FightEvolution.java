/*
 * Evolves fight bots in groups of 24 random FightIndividuals. Each cycle builds fights between
 * neighbouring groups in a shuffled ring, pairing members position by position, and does this
 * twice. Each group is then bred from its six lowest-scored members. The best network is written
 * to external files on cycle 1 and every tenth cycle, and the constructor empties fight.txt at the
 * start.
 */
package com.daltevex.frutiverse.evolution.fight;

import com.badlogic.gdx.Gdx;
import com.daltevex.frutiverse.evolution.Evolution;
import com.daltevex.frutiverse.evolution.Group;

import java.util.Collections;
import java.util.Iterator;

public class FightEvolution extends Evolution<FightIndividual> {

    public FightEvolution() {
        Gdx.files.external("fight.txt").writeString("", false);
    }

    @Override
    protected Group<FightIndividual> createNewGroup() {
        Group<FightIndividual> group = new Group<FightIndividual>();
        for (int i = 0; i < 24; i++) {
            group.add(new FightIndividual());
        }
        return group;
    }

    @Override
    protected void createSimulations() {
        // Each pass reshuffles the group order, so the second pass can pair a group with different
        // neighbours. In each pass every individual is the plum in exactly one fight. With 3
        // groups of 24, one pass makes 72 fights.
        createFights();
        createFights();
    }

    private void createFights() {
        Collections.shuffle(population);
        for (int i = 0; i < population.size(); i++) {
            Group<FightIndividual> g1 = population.get(i);
            // The modulo wraps the last group round to the first; with a single group, that group
            // would fight itself.
            Group<FightIndividual> g2 = population.get((i + 1) % population.size());

            Iterator<FightIndividual> it1 = g1.iterator();
            Iterator<FightIndividual> it2 = g2.iterator();
            // Pairing stops at the shorter group, so extra members of a longer group get no fight
            // in that pairing.
            while (it1.hasNext() && it2.hasNext()) {
                FightSimulation fight = new FightSimulation(it1.next(), it2.next());
                simulations.add(fight);
            }
        }
    }

    @Override
    protected Group<FightIndividual> createNextPopulation(Group<FightIndividual> group) {
        Group<FightIndividual> next = new Group<>();
        // This needs a sorted group of at least 6 members. The four best each give 4 children,
        // which makes 16. One random newcomer brings it to 17, and members 5 and 6 add 2 each, for
        // 21. The loop below then tops it up to 24 with random individuals. Children are new
        // objects, so they start with a score of 0.
        for (int i = 0; i < 4; i++) {
            FightIndividual individual = group.get(i);
            next.add(individual.copy());
            next.add(individual.softMutate());
            next.add(individual.mutate());
            next.add(individual.hardMutate());
        }
        next.add(new FightIndividual());

        for (int i = 4; i < 6; i++) {
            FightIndividual individual = group.get(i);
            next.add(individual.mutate());
            next.add(individual.hardMutate());
        }

        // Fills up to the old group's size, so group sizes stay fixed from one cycle to the next.
        for (int i = next.size(); i < group.size(); i++) {
            next.add(new FightIndividual());
        }
        return next;
    }

    @Override
    protected void logResult() {
        // Logs on cycle 1 and on cycles 10, 20, 30 and so on.
        if (cycle % 10 != 0 && cycle != 1) {
            return;
        }

        FightIndividual best = population.get(0).get(0);
        log.debug("Cycle #" + cycle + " " + best.getScore());
        // Appends one line per log to fight.txt, while fight-bot.json is overwritten with only the
        // newest best network.
        Gdx.files.external("fight.txt").writeString(best.getScore() + " " + best.getNetwork().toJson() + "\n", true);
        Gdx.files.external("fight-bot.json").writeString(best.getNetwork().toJson(), false);
    }

}
