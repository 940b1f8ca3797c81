/*
 * A fight bot driven by a network, whose score collects penalties from fights, so a lower score
 * means a better bot.
 */
package com.daltevex.frutiverse.evolution.fight;

import com.daltevex.frutiverse.evolution.SANetIndividual;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.neural.SANet;

public class FightIndividual extends SANetIndividual<FightIndividual> {

    /**
     * A new individual with a random network.
     */
    public FightIndividual() {
        this(createRandomNetwork());
    }

    public FightIndividual(SANet network) {
        super(network);
    }

    // Lower scores rank first when sorting
    public void updateScore(Ship owner, Ship target) {
        // The owner's remaining hp lowers the score. For example, starting hp 100 with 60 left
        // gives 10 - 60, adding -50. Each point of hp the target keeps adds 2.5.
        score += (long) (0.1f * owner.getStartingHp() - owner.getHp());
        score += (long) (2.5f * target.getHp());

        if (owner.isDead()) {
            score += 50000;
        }
        if (target.isDead()) {
            // A dead target with 100 starting hp takes 70 off the score. A target with more than
            // 0.95 of its hp left adds 200.
            score -= (long) (0.7f * target.getStartingHp());
        }
        if (target.getHpPercents() > 0.95) {
            score += 2L * target.getStartingHp();
        }
    }

    @Override
    public FightIndividual copy() {
        return new FightIndividual(network.copy());
    }
}
