package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Weight calculator for patrol behavior.
 * Based on the bot's needs and personality traits.
 */
public class PatrolWeightCalculator implements WeightCalculator {

    private final BotMind mind;

    public PatrolWeightCalculator(BotMind mind) {
        this.mind = mind;
    }

    @Override
    public float calculateWeight() {
        // Check if stations are available to patrol
        AtomicInteger stationCount = new AtomicInteger(0);
        mind.getRadar().forEachType(SpaceStation.class, s -> stationCount.incrementAndGet());
        // Returning negative infinity rules patrol out entirely when no station is on radar,
        // rather than merely ranking it low.
        if (stationCount.get() == 0) {
            return Float.NEGATIVE_INFINITY;
        }

        FruitPersonality p = mind.getPersonality();

        // Base weight from exploration need
        // Higher exploration desire = more likely to pick patrol
        float need = Math.min(mind.getNeeds().getExplorationVal(), 30f);
        // Exploration is capped at 30 first, so this base stays between 10 and 19; for example, an
        // exploration value of 50 gives 10 + 30 * 0.3 = 19.
        float weight = 10f + (need * 0.3f);

        // Personality modifiers - fighters and loyalists prefer patrol
        weight += p.getFighter() * 5f;
        weight += p.getLoyalty() * 5f;

        // Threat modifier - less likely during active threat
        if (mind.getDetectedThreat() != null) {
            // Halving is applied last, so it also halves the personality bonuses above.
            weight *= 0.5f;
        }

        return weight;
    }
}
