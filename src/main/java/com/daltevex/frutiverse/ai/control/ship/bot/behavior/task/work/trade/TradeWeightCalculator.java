package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

/**
 * Weight of the trading tree.
 * <p>
 * Weight = 80 * cargoCapacity + proxScore for TRADER, 10 * cargoCapacity + proxScore for others.
 * <p>
 * proxScore = 40 - clamp(distance to nearest station, 0, 40), where each queued ship
 * at a station adds 50 to its distance.
 */
public class TradeWeightCalculator implements WeightCalculator {
    private final BotMind mind;

    private float dstToStation;

    public TradeWeightCalculator(BotMind mind) {
        this.mind = mind;
    }

    @Override
    public float calculateWeight() {
        // The distance is reset before each radar pass. With no stations it stays infinite, clamps
        // to 40, and the score becomes 0.
        dstToStation = Float.POSITIVE_INFINITY;

        // Queued ships count as extra distance to account for waiting time.
        mind.getRadar().forEachType(SpaceStation.class, ss -> {
            float dst = ss.getDistance(mind.getShip());
            // Each queued ship adds 50 distance units, so any queue already exceeds the clamp of
            // 40.
            dst += 50 * ss.getQueueSize();
            if (dst < dstToStation) {
                dstToStation = dst;
            }
        });

        // Example: the nearest idle station at distance 10 gives a score of 30. At 40 or beyond
        // the score is 0.
        float dstScore = 40f - MathUtils.clamp(dstToStation, 0, 40);

        float cargoScl = mind.getShip().getInventoryCapacityPercent();
        // At an equal capacity fraction, TRADER jobs weigh 8x more than other jobs.
        float baseWeight = mind.getJob().getType() == JobType.TRADER ? 80 : 10;
        return baseWeight * cargoScl + dstScore;
    }
}
