/*
 * Groups a Repair task and a Flee task under a weight-driven selector and scores how urgent
 * evasion is for the bot, a score that grows with lost hit points and shrinks with bravery.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.Flee;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.repair.Repair;
import com.daltevex.gamecore.ai.behavior.DynamicWeightSelector;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class EvadeBranch extends DynamicWeightSelector<BotMind> implements WeightCalculator {
    private final BotMind mind;

    public EvadeBranch(BotMind mind) {
        super(new Repair(mind), new Flee(mind));
        this.mind = mind;
    }

    @Override
    public float calculateWeight() {
        // At 98% HP or more with zero attackers, negative infinity ranks below every finite
        // weight.
        if (mind.getAttackers().getShipsCount() == 0 && mind.getShip().getHpPercents() >= 0.98f) {
            return Float.NEGATIVE_INFINITY;
        }
        // Bravery 2 and 60% HP give 21 * 0.4 = 8.4.
        float hpScale = 25 - 2 * mind.getPersonality().getBravery();
        return hpScale * (1 - mind.getShip().getHpPercents());
    }
}
