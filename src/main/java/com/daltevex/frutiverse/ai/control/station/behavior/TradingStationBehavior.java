/*
 * Every 2 seconds it consumes one copper from the station inventory for 100 seeds, and every 32
 * seconds it consumes one ethanol. Each consumption updates prices. The copper and ethanol timers
 * run independently, keep their overshoot, and fire at most once per call. After both, seeds below
 * MIN_PIPS are raised to it.
 */
package com.daltevex.frutiverse.ai.control.station.behavior;

import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import java.util.List;

public class TradingStationBehavior implements StationBehavior {

    public static final float COPPER_CONSUME_INTERVAL  = 2;
    public static final float ETHANOL_CONSUME_INTERVAL  = 32;
    /**
     * Seeds gained per copper; for example, 10 seconds with five copper in stock adds 500.
     */
    public static final int PIPS_PER_COPPER_CONSUMED = 100;
    private final SpaceStation station;
    private float copperTimer = 0;
    private float ethanolTimer = 0;

    public TradingStationBehavior(SpaceStation station) {
        this.station = station;
    }

    @Override
    public void execute(float timeStep) {
        copperTimer += timeStep;
        if (copperTimer >= COPPER_CONSUME_INTERVAL) {
            // Subtracting keeps the leftover, so 1.9 + 0.3 fires and carries 0.3 into the next
            // interval.
            copperTimer -= COPPER_CONSUME_INTERVAL;
            consumeCopper();
        }

        ethanolTimer += timeStep;
        if (ethanolTimer >= ETHANOL_CONSUME_INTERVAL) {
            ethanolTimer -= ETHANOL_CONSUME_INTERVAL;
            consumeEthanol();
        }

        // Restored after consumption, so even a station without copper never ends a tick below
        // MIN_PIPS.
        if (station.getSeeds() < MIN_PIPS) {
            station.setSeeds(MIN_PIPS);
        }
    }

    private void consumeCopper() {
        List<Item> items = station.getInventory().getItems();
        // Only the last copper in the list is taken per interval; with none present, nothing
        // changes.
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (item instanceof Resource && ((Resource) item).getType() == Resource.Type.COPPER) {
                station.getInventory().remove(item);
                station.setSeeds(station.getSeeds() + PIPS_PER_COPPER_CONSUMED);
                station.getPricing().updatePrices();
                return;
            }
        }
    }

    private void consumeEthanol() {
        List<Item> items = station.getInventory().getItems();
        // Removes the last ethanol found and returns; a station without ethanol is left as it is.
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (item instanceof Resource && ((Resource) item).getType() == Resource.Type.ETHANOL) {
                station.getInventory().remove(item);
                station.getPricing().updatePrices();
                return;
            }
        }
    }
}
