package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Weight calculator for trade route patrol behavior.
 */
public class TradeRouteWeightCalculator implements WeightCalculator {

    private final BotMind mind;

    public TradeRouteWeightCalculator(BotMind mind) {
        this.mind = mind;
    }

    @Override
    public float calculateWeight() {
        // Need at least 2 stations to pick a trade route
        AtomicInteger stationCount = new AtomicInteger(0);
        mind.getRadar().forEachType(SpaceStation.class, s -> stationCount.incrementAndGet());
        if (stationCount.get() < 2) {
            // A route needs two distinct stations, matching the check in PickTradeRoute.
            return Float.NEGATIVE_INFINITY;
        }

        FruitPersonality p = mind.getPersonality();

        // Base weight from exploration need
        float need = Math.min(mind.getNeeds().getExplorationVal(), 30f);
        // With exploration capped at 30, the base ranges from 8 to 14.
        float weight = 8f + (need * 0.2f);

        // Personality modifiers - loyal and moral bots prefer trade route patrol
        weight += p.getLoyalty() * 8f;
        weight += p.getMorality() * 5f;

        // Threat modifier - less likely during active threat
        if (mind.getDetectedThreat() != null) {
            // Halving is applied last, so it also scales the loyalty and morality terms.
            weight *= 0.5f;
        }

        return weight;
    }
}
