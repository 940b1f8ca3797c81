/*
 * Plans a buy-then-sell route by trying every pair of distinct stations with every resource type
 * and keeping the pair with the highest score. The score is the profit per item times the number
 * of items that can be moved, divided by a distance factor. That factor covers the trip to the buy
 * station and then on to the sell station. The result is stored on the mind as a TradeRoute, and
 * the buy station becomes the target for the dock and buy steps that follow.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.economy.PriceRange;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans a multi-station trade route.
 * Finds buy stations with enough stock and sell stations paying more,
 * picking the most profitable A→B pair.
 * Sets a TradeRoute on BotMind and targets the buy station.
 */
public class PlanTradeRoute extends LeafTask<BotMind> {
    private static final int LOW_STOCK_THRESHOLD = 5;

    @Override
    public Status execute() {
        List<SpaceStation> stations = collectStations();
        // A route needs two distinct stations. Only stations with an empty queue are collected.
        if (stations.size() < 2) return Status.FAILED;

        TradeRoute bestRoute = null;
        float bestScore = -1;
        int cargoSpace = getObject().getShip().getInventory().getFreeCapacity();
        // A full ship can carry nothing, so planning fails before any scoring.
        if (cargoSpace <= 0) return Status.FAILED;

        for (SpaceStation buyStation : stations) {
            if (buyStation.getPricing() == null) continue;
            for (Resource.Type type : Resource.Type.values()) {
                PriceRange buyRange = buyStation.getPricing().getPriceRange(type);
                if (buyRange == null) continue;
                int buyPrice = buyRange.getCurrentPrice();
                if (buyPrice <= 0) continue;

                long sourceCount = countResources(buyStation, type);
                // Types with fewer than LOW_STOCK_THRESHOLD (5) items at the buy station are
                // skipped.
                if (sourceCount < LOW_STOCK_THRESHOLD) continue;

                for (SpaceStation sellStation : stations) {
                    if (sellStation == buyStation) continue;
                    if (sellStation.getPricing() == null) continue;
                    int sellPrice = sellStation.getPricing().getPrice(type);
                    // The sell price must be above the buy price, which is already above 0. This
                    // also keeps the division by sellPrice below from dividing by zero.
                    if (sellPrice <= buyPrice) continue;

                    int movable = (int) Math.min(sourceCount, cargoSpace);
                    movable = Math.min(movable, sellStation.getInventory().getFreeCapacity());
                    // Movable is the smallest of the stock, the free cargo space, the sell
                    // station's free space and the number of items its seeds can pay for. Example:
                    // stock 20, cargo 8, free 30 and seeds 60 at price 15 give min(20, 8, 30, 4) =
                    // 4.
                    movable = Math.min(movable, sellStation.getSeeds() / sellPrice);
                    if (movable <= 0) continue;

                    float routeDistance = getObject().getShip().getDistance(buyStation)
                            + buyStation.getDistance(sellStation);

                    // Example: buy at 10, sell at 15, 4 movable items and a route of 500 + 1500 =
                    // 2000 give 5 * 4 / 3 ≈ 6.67.
                    float score = (sellPrice - buyPrice) * movable / (1f + routeDistance * 0.001f);
                    if (score > bestScore) {
                        bestScore = score;
                        bestRoute = new TradeRoute(buyStation, sellStation, type);
                    }
                }
            }
        }

        if (bestRoute == null) return Status.FAILED;

        getObject().setTradeRoute(bestRoute);
        getObject().setTarget(bestRoute.getBuyStation());
        return Status.SUCCEEDED;
    }

    private List<SpaceStation> collectStations() {
        List<SpaceStation> stations = new ArrayList<>();
        getObject().getRadar().forEachType(SpaceStation.class, spaceStation -> {
            if (spaceStation.getQueueSize() == 0) {
                stations.add(spaceStation);
            }
        });
        return stations;
    }

    private long countResources(SpaceStation station, Resource.Type type) {
        long count = 0;
        List<Item> items = station.getInventory().getItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof Resource && ((Resource) item).getType() == type) count++;
        }
        return count;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
