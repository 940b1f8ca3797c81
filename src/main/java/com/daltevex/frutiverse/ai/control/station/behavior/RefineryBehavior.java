/*
 * Runs two independent timers on the station inventory. Every 5 seconds it turns two copper ore
 * into one copper, and every 32 seconds it removes one ethanol. Each change updates prices. After
 * both timers, seeds below MIN_PIPS are raised to it. Each timer fires at most once per call and
 * keeps its overshoot.
 */
package com.daltevex.frutiverse.ai.control.station.behavior;

import com.daltevex.frutiverse.inventory.Inventory;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import java.util.ArrayList;
import java.util.List;

public class RefineryBehavior implements StationBehavior {

    public static final float CONSUME_INTERVAL  = 5;
    /**
     * Copper ore items removed per copper produced; a refinement is skipped unless this many are
     * present.
     */
    public static final int ORE_PER_COPPER = 2;
    public static final float ETHANOL_CONSUME_INTERVAL  = 32;
    /**
     * Added to seeds per copper made; at 0 a refinement leaves seeds unchanged.
     */
    public static final int PIPS_PER_REFINEMENT = 0;
    private final SpaceStation station;
    private float consumeTimer = 0;
    private float ethanolTimer = 0;

    public RefineryBehavior(SpaceStation station) {
        this.station = station;
    }

    @Override
    public void execute(float timeStep) {
        consumeTimer += timeStep;
        if (consumeTimer >= CONSUME_INTERVAL) {
            consumeTimer -= CONSUME_INTERVAL;
            refineCopper();
        }

        ethanolTimer += timeStep;
        if (ethanolTimer >= ETHANOL_CONSUME_INTERVAL) {
            ethanolTimer -= ETHANOL_CONSUME_INTERVAL;
            consumeEthanol();
        }

        if (station.getSeeds() < MIN_PIPS) {
            station.setSeeds(MIN_PIPS);
        }
    }

    private void consumeEthanol() {
        List<Item> items = station.getInventory().getItems();
        // Scans from the end and removes only the last ethanol found; with none present, the
        // interval passes with no change.
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (item instanceof Resource && ((Resource) item).getType() == Resource.Type.ETHANOL) {
                station.getInventory().remove(item);
                station.getPricing().updatePrices();
                return;
            }
        }
    }

    private void refineCopper() {
        Inventory inventory = station.getInventory();

        List<Item> oreToConsume = new ArrayList<>();
        List<Item> items = inventory.getItems();
        // Collects ore from the end of the list and stops at ORE_PER_COPPER, so a large stock is
        // not walked in full.
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (item instanceof Resource && ((Resource) item).getType() == Resource.Type.COPPER_ORE) {
                oreToConsume.add(item);
                if (oreToConsume.size() >= ORE_PER_COPPER) {
                    break;
                }
            }
        }

        // With only one ore present, nothing is removed, so a partial batch is never consumed.
        if (oreToConsume.size() < ORE_PER_COPPER) {
            return;
        }

        // Removal waits until the scan ends, so the item list is not changed while it is being
        // indexed.
        for (Item ore : oreToConsume) {
            inventory.remove(ore);
        }

        inventory.add(new Resource(Resource.Type.COPPER));
        station.setSeeds(station.getSeeds() + PIPS_PER_REFINEMENT);
        station.getPricing().updatePrices();
    }
}
