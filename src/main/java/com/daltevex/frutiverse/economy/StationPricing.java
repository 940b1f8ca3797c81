/*
 * Keeps the resource prices of one space station, each derived from how much of that resource the
 * station holds compared with a preferred amount. updatePrices counts matching Resource items in
 * the station's inventory, turns each count into a ratio and passes it to that resource's
 * PriceRange. getPrice reads the result, so prices reflect the stock only as of the last
 * updatePrices call and stay at base price before the first one.
 */
package com.daltevex.frutiverse.economy;

import com.daltevex.frutiverse.inventory.Inventory;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class StationPricing {
    private final SpaceStation station;
    private final EnumMap<Resource.Type, PriceRange> priceTable;
    private final EnumMap<Resource.Type, Integer> preferredAmounts;

    public StationPricing(SpaceStation station,
                          Map<Resource.Type, PriceRange> priceTable,
                          Map<Resource.Type, Integer> preferredAmounts) {
        this.station = station;
        // Each range is copied so that price updates here do not change the PriceRange objects
        // held in the caller's map, which other stations may share.
        this.priceTable = new EnumMap<>(Resource.Type.class);
        for (Map.Entry<Resource.Type, PriceRange> entry : priceTable.entrySet()) {
            this.priceTable.put(entry.getKey(), entry.getValue().copy());
        }
        this.preferredAmounts = new EnumMap<>(Resource.Type.class);
        this.preferredAmounts.putAll(preferredAmounts);
    }

    public int getPrice(Resource.Type resourceType) {
        PriceRange range = priceTable.get(resourceType);
        // Resources with no range in the table are priced at 1.
        if (range == null) return 1; // Default price for unknown resources
        return range.getCurrentPrice();
    }

    /**
     * Returns the live range object, so changes made through it affect this station's prices; null
     * for unknown types.
     */
    public PriceRange getPriceRange(Resource.Type resourceType) {
        return priceTable.get(resourceType);
    }

    public void updatePrices() {
        Inventory inventory = station.getInventory();

        // Only resources that have a price range are updated; preferred amounts without a range
        // are never used.
        for (Map.Entry<Resource.Type, PriceRange> entry : priceTable.entrySet()) {
            float stockRatio = getStockRatio(inventory, entry.getKey());
            entry.getValue().updatePrice(stockRatio);
        }
    }

    private float getStockRatio(Inventory inventory, Resource.Type resourceType) {
        long count = countResources(inventory, resourceType);
        // A resource with no preferred amount is measured against the whole inventory capacity;
        // for example, 5 items against a preferred amount of 20 gives a ratio of 0.25.
        int preferred = preferredAmounts.getOrDefault(resourceType, inventory.getCapacity());
        // A zero or negative amount yields ratio 1, which drives the price to minPrice.
        if (preferred <= 0) return 1.0f; // No positive preferred amount to divide by
        return (float) count / preferred;
    }

    private long countResources(Inventory inventory, Resource.Type resourceType) {
        long count = 0;
        List<Item> items = inventory.getItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            // Each matching Resource item adds exactly one to the count.
            if (item instanceof Resource && ((Resource) item).getType() == resourceType) {
                count++;
            }
        }
        return count;
    }
}
