/*
 * Runs while a bot ship sits at a station dock, selling one unit of its trade resource to the
 * station every half second until a random timeout of 40 to 60 seconds. When the timeout passes,
 * it undocks and returns FAILED. start records the station and resource type and resets the
 * timers. execute adds each frame's time step, runs the sell interval, then hands over to
 * HoldDock. Each sale moves one Resource item from the ship inventory to the station inventory,
 * takes the price from the station's seeds, adds it to the bot's pips and recomputes station
 * prices.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.event.BotRunningTask;
import com.daltevex.frutiverse.ai.control.ship.common.behavior.dock.HoldDock;
import com.daltevex.frutiverse.inventory.Inventory;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.context.ContextManager;

import java.util.List;

public class WaitForSell extends HoldDock<BotMind> {

    /**
     * Seconds between two sale attempts.
     */
    private static final float SELL_INTERVAL = 0.5f;
    private static final float MIN_TIMEOUT = 40f;
    private static final float MAX_TIMEOUT = 60f;

    private SpaceStation station;
    private Resource.Type resourceType;

    private float sellTimer;
    private float elapsedTime;
    private float timeout;

    @Override
    public void start() {
        super.start();
        ContextManager.getEventBusService().post(new BotRunningTask(
                getObject().getShip(), getObject().getShip().toString(), this.getClass().getSimpleName()
        ));

        station = getObject().getDock().getStation();
        TradeRoute tradeRoute = getObject().getTradeRoute();
        // A trade route's resource type wins; without a route the bot's own trade resource type is
        // used.
        resourceType = tradeRoute != null ? tradeRoute.getResourceType() : getObject().getTradeResourceType();
        sellTimer = 0f;
        elapsedTime = 0f;
        // Drawn once per start, so each docking gets its own limit, uniformly between 40 and 60
        // seconds.
        timeout = MathUtils.random(MIN_TIMEOUT, MAX_TIMEOUT);
    }

    @Override
    public Status execute() {
        float timeStep = getObject().getTimeStep();
        elapsedTime += timeStep;

        // Если таймаут истёк — отстыковываемся
        if (elapsedTime >= timeout) {
            // Posts an Undock event and clears the mind's dock before the task fails.
            getObject().undock();
            return Status.FAILED;
        }

        sellTimer += timeStep;
        if (sellTimer >= SELL_INTERVAL) {
            // Subtracting keeps the leftover time, so a timer at 0.55 becomes 0.05; at most one
            // sale happens per frame even after a long step.
            sellTimer -= SELL_INTERVAL;
            sellOneItem();
        }

        return super.execute();
    }

    private void sellOneItem() {
        Inventory shipInv = getObject().getShip().getInventory();
        Inventory stationInv = station.getInventory();

        // The three guards here (station room, a matching item, enough station seeds) each skip
        // the sale silently, leaving both inventories and balances unchanged.
        if (!stationInv.hasCapacity()) {
            return;
        }

        Item item = findItemToSell(shipInv);
        if (item == null) {
            return;
        }

        int price = station.getPricing().getPrice(resourceType);
        if (station.getSeeds() < price) {
            return;
        }

        shipInv.remove(item);
        stationInv.add(item);
        station.setSeeds(station.getSeeds() - price);
        getObject().setPips(getObject().getPips() + price);
        // Prices are recomputed after every sale, so the next unit may be worth a different
        // amount.
        station.getPricing().updatePrices();
    }

    private Item findItemToSell(Inventory inventory) {
        List<Item> items = inventory.getItems();
        // Scans from the end, so the most recently added matching resource is sold first; returns
        // null when none matches.
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (item instanceof Resource && ((Resource) item).getType() == resourceType) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected boolean shouldUndock() {
        Inventory shipInv = getObject().getShip().getInventory();
        Inventory stationInv = station.getInventory();

        if (!stationInv.hasCapacity()) {
            return true;
        }

        if (findItemToSell(shipInv) == null) {
            return true;
        }

        int price = station.getPricing().getPrice(resourceType);
        return station.getSeeds() < price;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
