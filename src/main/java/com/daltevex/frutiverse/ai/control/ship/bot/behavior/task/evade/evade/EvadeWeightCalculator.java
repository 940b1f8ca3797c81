/*
 * Scores nearby flock danger: a detected threat adds 50, and every flock the radar reports as
 * close adds a proximity term of up to 20 plus its radius.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.evade;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;
import com.daltevex.gamecore.utils.math.VectorUtil;

public class EvadeWeightCalculator implements WeightCalculator {
    private final BotMind mind;
    /**
     * A field rather than a local so the radar lambda can accumulate into it; it is reset at the
     * start of every call.
     */
    private float weight;

    public EvadeWeightCalculator(BotMind mind) {
        this.mind = mind;
    }

    @Override
    public float calculateWeight() {
        Ship ship = mind.getShip();
        FruitPersonality personality = mind.getPersonality();
        weight = mind.getDetectedThreat() != null ? 50 : 0;
        mind.getRadar().forEachCloseType(Flock.class, flock -> {
            float dst = ship.getDistance(flock);
            // The edge arguments are 30 - 5 * paranoia and 10, so paranoia 2 passes 20 and 10.
            weight += 20 * VectorUtil.smoothstep(
                    (30 - 5 * personality.getParanoia()),
                    10,
                    dst
            );
            weight += flock.getRadius();
        });
        return weight;
    }
}
