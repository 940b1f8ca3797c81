package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import java.util.function.Consumer;

/**
 * Picks a station to sell cargo at.
 * <p>
 * Scores stations by: sellable items * price * (1/(1+dst*0.001)).
 * Stations with free capacity are always preferred over full stations.
 * If no station has capacity, returns the full station with the best
 * price-to-distance score as a fallback.
 */
public class PickSellStation extends LeafTask<BotMind> {
    private final StationPicker picker = new StationPicker();
    /**
     * Stations closer than this distance are excluded. A value of 0 disables the filter.
     */
    private final float minDistance;

    public PickSellStation(float minDistance) {
        this.minDistance = minDistance;
    }

    @Override
    public Status execute() {
        Resource.Type resourceType = getObject().getTradeResourceType();
        // This depends on PickCargoToSell having run earlier in the same sequence.
        if (resourceType == null) return Status.FAILED;

        SpaceStation station = picker.pick(resourceType);
        getObject().setTarget(station);
        return station != null ? Status.SUCCEEDED : Status.FAILED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    /**
     * Scores stations for selling cargo. Prefers stations with capacity.
     * Falls back to the best-scored full station if all are full.
     */
    private class StationPicker implements Consumer<SpaceStation> {
        private SpaceStation best;
        private float bestScore;
        private SpaceStation bestFallback;
        private float bestFallbackScore;
        private Resource.Type resourceType;

        @Override
        public void accept(SpaceStation spaceStation) {
            if (spaceStation.getQueueSize() >= 2) return;

            float dst = getObject().getShip().getDistance(spaceStation);
            if (dst < minDistance) return;

            if (spaceStation.getPricing() == null) return;

            int price = spaceStation.getPricing().getPrice(resourceType);

            // Full stations cannot take cargo, so they only compete for the fallback slot, which
            // is used when no station has capacity.
            if (!spaceStation.getInventory().hasCapacity()) {
                // Score for fallback — station with inventory full
                float fallbackScore = price / (1 + dst * 0.001f);
                if (fallbackScore > bestFallbackScore) {
                    bestFallbackScore = fallbackScore;
                    bestFallback = spaceStation;
                }
                return;
            }

            // A station that cannot pay for even one item is skipped. This also keeps
            // affordableItems at 1 or more.
            if (spaceStation.getSeeds() < price) return;

            // Example: 250 seeds at price 30 gives 8 affordable items. With 5 free slots, 5 can be
            // sold, and the score at distance 500 is 30*5/1.5 = 100.
            int affordableItems = price > 0 ? spaceStation.getSeeds() / price : Integer.MAX_VALUE;
            int sellableItems = Math.min(affordableItems, spaceStation.getInventory().getFreeCapacity());

            float score = price * sellableItems / (1 + dst * 0.001f);
            if (score > bestScore) {
                bestScore = score;
                best = spaceStation;
            }
        }

        public SpaceStation pick(Resource.Type resourceType) {
            this.resourceType = resourceType;
            best = null;
            bestScore = -1;
            bestFallback = null;
            bestFallbackScore = -1;

            getObject().getRadar().forEachType(SpaceStation.class, this);

            // A station with capacity is always preferred. Otherwise the fallback is returned, or
            // null.
            return best != null ? best : bestFallback;
        }
    }
}
