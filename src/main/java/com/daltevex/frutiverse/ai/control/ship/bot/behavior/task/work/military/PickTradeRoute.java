package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks two stations to patrol between. Selects from nearest stations for practical range.
 */
public class PickTradeRoute extends LeafTask<BotMind> {

    @Override
    public Status execute() {
        Ship ship = getObject().getShip();

        // Gather stations
        List<SpaceStation> stations = new ArrayList<>();
        getObject().getRadar().forEachType(SpaceStation.class, stations::add);

        if (stations.size() < 2) {
            return Status.FAILED;
        }

        // Sort stations by distance to us (consider nearest stations for practical patrol range)
        stations.sort((a, b) -> Float.compare(ship.getDistance(a), ship.getDistance(b)));

        // Pick random pair from nearest 4 stations (or all if fewer than 4)
        int maxIdx = Math.min(stations.size(), 4);
        // The first index is always 0 or 1, so the route starts at one of the two nearest
        // stations.
        int idx1 = maxIdx > 2 ? MathUtils.random(0, Math.min(maxIdx - 1, 1)) : 0;
        // The second index is always greater than the first, so the two stations differ. With
        // exactly two stations, the picks are fixed at 0 and 1. For example, with four stations,
        // idx1 = 1 gives idx2 in the range 2 to 3.
        int idx2 = maxIdx > 2 ? MathUtils.random(idx1 + 1, maxIdx - 1) : 1;

        SpaceStation station1 = stations.get(idx1);
        SpaceStation station2 = stations.get(idx2);

        getObject().setPatrolTarget(station1);
        getObject().setPatrolSecondTarget(station2);
        // The first station becomes the current target, and the second is stored for the return
        // leg.
        getObject().setTarget(station1);

        return Status.SUCCEEDED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
