/*
 * Produces one ethanol for each 16 seconds of accumulated time while the station's inventory has
 * capacity, updating prices each time, and raises the station's seeds back to MIN_PIPS whenever
 * they fall below it.
 */
package com.daltevex.frutiverse.ai.control.station.behavior;

import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

public class DistilleryBehavior implements StationBehavior {

    public static final float PRODUCE_INTERVAL  = 16;
    private final SpaceStation station;
    private float produceTimer = 0;

    public DistilleryBehavior(SpaceStation station) {
        this.station = station;
    }

    @Override
    public void execute(float timeStep) {
        produceTimer += timeStep;
        if (produceTimer >= PRODUCE_INTERVAL) {
            // Subtracting keeps the overshoot, so 15.9 + 0.2 fires and carries 0.1. At most one
            // unit is made per call, even for a long timeStep.
            produceTimer -= PRODUCE_INTERVAL;
            produceEthanol();
        }

        if (station.getSeeds() < MIN_PIPS) {
            station.setSeeds(MIN_PIPS);
        }
    }

    private void produceEthanol() {
        // When the inventory is full, the interval is still used up, so that unit is skipped
        // rather than deferred.
        if (station.getInventory().hasCapacity()) {
            station.getInventory().add(new Resource(Resource.Type.ETHANOL));
            station.getPricing().updatePrices();
        }
    }
}
