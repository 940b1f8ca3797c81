/*
 * Decides which resource type in the ship's cargo to sell. It counts cargo Resource items per
 * type, then scores each type present by the highest price any radar station with pricing gives
 * for it. The winning type is stored as the mind's trade resource type for the station pick that
 * follows. The task fails when the cargo holds no Resource.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.economy.StationPricing;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import java.util.EnumMap;
import java.util.List;

/**
 * Selects the most profitable resource type to sell from the ship's cargo.
 * <p>
 * Scores each cargo type by the highest price any station offers for it.
 * Sets the best type on {@link BotMind#setTradeResourceType}.
 * No target station is set here — that's done by PickSellStation.
 */
public class PickCargoToSell extends LeafTask<BotMind> {
    @Override
    public Status execute() {
        EnumMap<Resource.Type, Integer> cargoCounts = countCargoByType();
        if (cargoCounts.isEmpty()) return Status.FAILED;

        Resource.Type bestType = pickMostProfitable(cargoCounts);
        if (bestType == null) return Status.FAILED;

        getObject().setTradeResourceType(bestType);
        return Status.SUCCEEDED;
    }

    private EnumMap<Resource.Type, Integer> countCargoByType() {
        EnumMap<Resource.Type, Integer> counts = new EnumMap<>(Resource.Type.class);
        List<Item> items = getObject().getShip().getInventory().getItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof Resource) {
                Resource.Type type = ((Resource) item).getType();
                // merge adds 1 per item, so the map holds counts only for the types that are
                // present.
                counts.merge(type, 1, Integer::sum);
            }
        }
        return counts;
    }

    private Resource.Type pickMostProfitable(EnumMap<Resource.Type, Integer> cargoCounts) {
        Resource.Type bestType = null;
        // Prices from findBestStationPrice are at least 0, so with -1 as the start the first type
        // always wins even if no station pays anything. Ties keep the earlier type in enum order,
        // since an EnumMap iterates by ordinal.
        float bestScore = -1;

        for (Resource.Type type : cargoCounts.keySet()) {
            float score = findBestStationPrice(type);
            if (score > bestScore) {
                bestScore = score;
                bestType = type;
            }
        }
        return bestType;
    }

    private float findBestStationPrice(Resource.Type type) {
        // A one-element array lets the lambda update the running maximum. It stays 0 when no
        // station has pricing or none pays more than 0.
        float[] bestPrice = {0};

        getObject().getRadar().forEachType(SpaceStation.class, station -> {
            StationPricing pricing = station.getPricing();
            if (pricing == null) return;
            int price = pricing.getPrice(type);
            if (price > bestPrice[0]) {
                bestPrice[0] = price;
            }
        });
        return bestPrice[0];
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
