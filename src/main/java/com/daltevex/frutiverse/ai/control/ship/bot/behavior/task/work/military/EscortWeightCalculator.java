/*
 * Scores escort work by counting radar ships that share this ship's fraction, excluding the ship
 * itself. With no such ship it returns negative infinity. Otherwise it returns a personality score
 * built from loyalty, morality and paranoia, halved when a threat has been detected.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

import java.util.concurrent.atomic.AtomicInteger;

public class EscortWeightCalculator implements WeightCalculator {
    private final BotMind mind;

    public EscortWeightCalculator(BotMind mind) {
        this.mind = mind;
    }

    @Override
    public float calculateWeight() {
        Ship ship = mind.getShip();
        AtomicInteger friendlyCount = new AtomicInteger(0);
        mind.getRadar().forEachType(Ship.class, other -> {
            // Fraction is compared by reference with ==, while the ship itself is excluded through
            // equals.
            if (other.getFraction() == ship.getFraction() && !other.equals(ship)) {
                friendlyCount.incrementAndGet();
            }
        });

        if (friendlyCount.get() == 0) {
            return Float.NEGATIVE_INFINITY;
        }

        FruitPersonality p = mind.getPersonality();
        // Example: loyalty 1, morality 0.4 and paranoia 1 give 6+10+2-3 = 15, or 7.5 with a
        // detected threat.
        float weight = 6f;

        weight += p.getLoyalty() * 10f;
        weight += p.getMorality() * 5f;
        weight -= p.getParanoia() * 3f;

        if (mind.getDetectedThreat() != null) {
            weight *= 0.5f;
        }

        return weight;
    }
}
