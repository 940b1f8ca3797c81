/*
 * Rates a raid: non-pirates get negative infinity. Otherwise every radar ship of another fraction
 * is scored, the scores are sorted best first, and the best ship becomes the mind's raid target.
 * The result is its score minus a penalty based on inventory capacity percent. With no candidates
 * the result is negative infinity and the raid target is left unchanged.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.raid;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.inventory.radar.Radar;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RaidWeightCalculator implements WeightCalculator {
    /**
     * Reused on every call and cleared first.
     */
    private final List<RaidScore> scores = new ArrayList<>();
    private final BotMind mind;

    public RaidWeightCalculator(BotMind mind) {
        this.mind = mind;
    }

    @Override
    public float calculateWeight() {
        if (mind.getJob().getType() != JobType.PIRATE) {
            return Float.NEGATIVE_INFINITY;
        }

        scores.clear();
        Radar radar = mind.getRadar();
        radar.forEachType(Ship.class, ship -> {
            // The bot's own ship shares its fraction, so it is never scored.
            if (mind.getShip().getFraction() != ship.getFraction()) {
                scores.add(new RaidScore(ship));
            }
        });
        // compareTo is reversed, so index 0 holds the highest score.
        Collections.sort(scores);

        if (scores.isEmpty()) {
            return Float.NEGATIVE_INFINITY;
        }

        RaidScore score = scores.get(0);
        mind.setRaidTarget(score.ship);
        float weight = score.score;
        // Penalty is 10 × (1 − capacity percent); for example, 0.25 subtracts 7.5.
        weight -= 10f * (1f - mind.getShip().getInventoryCapacityPercent());

        return weight;
    }

    /**
     * The whole score is built in the constructor. Example: a slower ship 100 away with 4 items,
     * hp percent 1, and no stations or ships nearby scores 100 + 20 − 7 = 113.
     */
    private class RaidScore implements Comparable<RaidScore> {
        private final Ship ship;
        private float score = 0f;

        private RaidScore(Ship ship) {
            this.ship = ship;
            float dst = mind.getShip().getDistance(ship);
            // Only ships strictly between 30 and 200 away get the +100 bonus.
            if (dst > 30 && dst < 200) {
                score += 100;
            }

            score += 5 * ship.getInventory().getItemsCount();

            // Ships faster than 95% of the bot's own top speed are penalised.
            if (ship.getMaxLinearSpeed() > mind.getShip().getMaxLinearSpeed() * 0.95f) {
                score -= 40f;
            }

            score -= 7 * ship.getHpPercents();

            // Each station within 50 of the candidate subtracts 100.
            mind.getRadar().forEachType(SpaceStation.class, station -> {
                float stDst = ship.getDistance(station);
                if (stDst < 50) {
                    score -= 100;
                }
            });

            mind.getRadar().forEachType(Ship.class, s -> {
                float sDst = ship.getDistance(s);
                // Each other ship within 15 subtracts 5; the equals check keeps the candidate from
                // counting itself.
                if (sDst < 15 && !ship.equals(s)) {
                    score -= 5;
                }
            });
        }

        @Override
        public int compareTo(RaidScore rs) {
            // Arguments are swapped to sort in descending order.
            return Float.compare(rs.score, this.score);
        }
    }
}
