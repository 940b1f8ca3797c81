/*
 * Weighted selector whose only child is a dogfight. Its weight is 10 while any ship is attacking
 * the bot and negative infinity otherwise.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.DogFight;
import com.daltevex.gamecore.ai.behavior.DynamicWeightSelector;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class FightBranch extends DynamicWeightSelector<BotMind> implements WeightCalculator {
    private final BotMind mind;

    public FightBranch(BotMind mind) {
        super(new DogFight(mind));
        this.mind = mind;
    }

    @Override
    public float calculateWeight() {
        if (mind.getAttackers().getShipsCount() == 0) {
            // Negative infinity is below every finite weight another branch can return.
            return Float.NEGATIVE_INFINITY;
        }

        return 10;
    }
}
