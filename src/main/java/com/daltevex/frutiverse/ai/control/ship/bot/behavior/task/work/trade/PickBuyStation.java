/*
 * Chooses a station to buy from by feeding every radar station to a reusable Consumer and writing
 * the winner, or null, to the mind's target. Each station is scored per resource type, and the
 * score rises with the number of matching Resource items and falls with the current price and with
 * distance. A station wins through its best type. Stations with two or more queued ships, or with
 * no pricing, are skipped.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.economy.PriceRange;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import java.util.List;
import java.util.function.Consumer;

/**
 * Picks a station for buying resources.
 * <p>
 * Scores stations by: count * (1/price) * (1/(1+dst*factor)),
 * taking the best resource type of each station.
 */
public class PickBuyStation extends LeafTask<BotMind> {
    private final StationPicker picker = new StationPicker();

    @Override
    public Status execute() {
        SpaceStation station = picker.pick();
        getObject().setTarget(station);
        // The target is written even when it is null, so a failed pick also clears any earlier
        // target.
        return station != null ? Status.SUCCEEDED : Status.FAILED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    /**
     * Scores stations by the resources they hold and their current prices.
     * Skips stations with a long docking queue or without pricing.
     */
    private class StationPicker implements Consumer<SpaceStation> {
        private SpaceStation best;
        private float bestScore;

        @Override
        public void accept(SpaceStation spaceStation) {
            if (spaceStation.getQueueSize() >= 2) return;
            if (spaceStation.getPricing() == null) return;

            float dst = getObject().getShip().getDistance(spaceStation);

            for (Resource.Type type : Resource.Type.values()) {
                long count = countResources(spaceStation, type);
                // Types the station holds none of, or has no price range for, add no score.
                if (count == 0) continue;

                PriceRange range = spaceStation.getPricing().getPriceRange(type);
                if (range == null) continue;
                int price = range.getCurrentPrice();

                // Example: 10 items at price 5, 1000 units away, give (1/5) * 10 / (1 + 1) = 1.0.
                float score = (1f / price) * count / (1f + dst * 0.001f);
                if (score > bestScore) {
                    bestScore = score;
                    best = spaceStation;
                }
            }
        }

        private long countResources(SpaceStation station, Resource.Type type) {
            long count = 0;
            List<Item> items = station.getInventory().getItems();
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                // Counts Resource items of the type, one per list entry.
                if (item instanceof Resource && ((Resource) item).getType() == type) count++;
            }
            return count;
        }

        public SpaceStation pick() {
            best = null;
            // Starting at -1 lets any positive score win. The fields are reset here because the
            // same picker is reused on every execute.
            bestScore = -1;

            getObject().getRadar().forEachType(SpaceStation.class, this);

            return best;
        }
    }
}
