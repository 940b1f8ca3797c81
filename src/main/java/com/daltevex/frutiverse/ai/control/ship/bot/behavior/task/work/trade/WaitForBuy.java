/*
 * Buys resources while the ship stays docked at the station of a planned trade route. It tries one
 * matching Resource each time half a second of time step has built up. start() reads the docked
 * station and the route's resource type, so a dock and a TradeRoute must already be set on the
 * mind. Each tick either fails after a random timeout of 40 to 60 seconds, undocking first, or
 * tries a purchase and then returns HoldDock's result. shouldUndock reports when buying cannot go
 * on.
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

/**
 * Sits docked at the buy station for at most a random duration (40-60s),
 * periodically purchasing a Resource of the trade route's type,
 * then undocks.
 * <p>
 * Buys only one item per interval.
 */
public class WaitForBuy extends HoldDock<BotMind> {
    private static final float BUY_INTERVAL = 0.5f;
    private static final float MIN_TIMEOUT = 40f;
    private static final float MAX_TIMEOUT = 60f;

    private SpaceStation station;
    private Resource.Type resourceType;
    private float buyTimer;
    private float elapsedTime;
    private float timeout;

    @Override
    public void start() {
        super.start();
        // Announces the running task on the event bus with the ship, its string form and this
        // class's simple name.
        ContextManager.getEventBusService().post(new BotRunningTask(
                getObject().getShip(),
                getObject().getShip().toString(),
                getClass().getSimpleName()));
        station = getObject().getDock().getStation();
        resourceType = getObject().getTradeRoute().getResourceType();
        buyTimer = 0;
        elapsedTime = 0;
        // A new random timeout is drawn on each start, so repeated visits wait for different
        // lengths of time.
        timeout = MathUtils.random(MIN_TIMEOUT, MAX_TIMEOUT);
    }

    @Override
    public Status execute() {
        float timeStep = getObject().getTimeStep();
        elapsedTime += timeStep;

        if (elapsedTime >= timeout) {
            getObject().undock();
            return Status.FAILED;
        }

        buyTimer += timeStep;
        if (buyTimer >= BUY_INTERVAL) {
            // Subtracting keeps the remainder. With steps of 0.3, a buy happens at 0.6, which
            // leaves 0.1, and again at 0.7. A single tick buys at most one item, however large its
            // step is.
            buyTimer -= BUY_INTERVAL;
            buyOneItem();
        }

        return super.execute();
    }

    private void buyOneItem() {
        Inventory shipInventory = getObject().getShip().getInventory();
        Inventory stationInventory = station.getInventory();

        if (!shipInventory.hasCapacity()) return;

        int price = station.getPricing().getPrice(resourceType);
        // The mind's pips pay for the item, and the station receives the same amount as seeds.
        if (getObject().getPips() < price) return;

        List<Item> items = stationInventory.getItems();
        // Scanning from the end and returning right after remove keeps the removal from disturbing
        // the loop.
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (item instanceof Resource && ((Resource) item).getType() == resourceType) {
                stationInventory.remove(item);
                shipInventory.add(item);
                getObject().setPips(getObject().getPips() - price);
                station.setSeeds(station.getSeeds() + price);
                // Prices are refreshed after each purchase, so the next buy and shouldUndock read
                // the new price.
                station.getPricing().updatePrices();
                return;
            }
        }
    }

    @Override
    protected boolean shouldUndock() {
        Inventory shipInventory = getObject().getShip().getInventory();
        // Undocks when the ship is full, when the station has no item of the type left, or when
        // the mind cannot pay the current price.
        if (!shipInventory.hasCapacity()) return true;

        if (!hasResource(station.getInventory())) return true;

        int price = station.getPricing().getPrice(resourceType);
        return getObject().getPips() < price;
    }

    private boolean hasResource(Inventory inventory) {
        List<Item> items = inventory.getItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof Resource && ((Resource) item).getType() == resourceType) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
