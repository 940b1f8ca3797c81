/*
 * Every 2 seconds it removes one copper from the station inventory and adds 100 seeds, and every
 * 32 seconds it removes one ethanol. Each consumption updates prices. Both timers keep their
 * overshoot and fire at most once per call, and seeds are then raised to MIN_PIPS if they fell
 * below it.
 */
package com.daltevex.frutiverse.ai.control.station.behavior;

import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import java.util.List;

public class ShipyardBehavior implements StationBehavior {

    public static final float CONSUME_INTERVAL  = 2;
    public static final float ETHANOL_CONSUME_INTERVAL  = 32;
    /**
     * Seeds gained per copper consumed; for example, three copper over 6 seconds adds 300.
     */
    public static final int PIPS_PER_COPPER_CONSUMED = 100;
    private final SpaceStation station;
    private float consumeTimer = 0;
    private float ethanolTimer = 0;

    public ShipyardBehavior(SpaceStation station) {
        this.station = station;
    }

    @Override
    public void execute(float timeStep) {
        consumeTimer += timeStep;
        if (consumeTimer >= CONSUME_INTERVAL) {
            consumeTimer -= CONSUME_INTERVAL;
            consumeCopper();
        }

        ethanolTimer += timeStep;
        if (ethanolTimer >= ETHANOL_CONSUME_INTERVAL) {
            ethanolTimer -= ETHANOL_CONSUME_INTERVAL;
            consumeEthanol();
        }

        // The floor is applied after consumption, so a station with no copper still ends each tick
        // at MIN_PIPS or more.
        if (station.getSeeds() < MIN_PIPS) {
            station.setSeeds(MIN_PIPS);
        }
    }

    private void consumeCopper() {
        List<Item> items = station.getInventory().getItems();
        // Takes the last copper in the list; with none present, seeds and prices are left
        // untouched for that interval.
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
        // Removes one ethanol from the end of the list, or does nothing if the station has none.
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
