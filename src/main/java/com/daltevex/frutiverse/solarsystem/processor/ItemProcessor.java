/*
 * Pulls loose items toward ships, deletes overheated items, and turns bus events into pickups and
 * spawns. Each step first attracts items within reach of every ship's radar, then removes items
 * hotter than 4000. A pick event moves the item into the ship's inventory and removes the world
 * object only if the inventory accepted it. A spawn event takes an item object from the pool and
 * schedules its claim to be dropped later on the shared timer. The constructor registers with the
 * event bus and dispose unregisters, so events arrive only between those two calls.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.inventory.CargoLoader;
import com.daltevex.frutiverse.inventory.Inventory;
import com.daltevex.frutiverse.inventory.event.ItemSpawn;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObjectPool;
import com.daltevex.frutiverse.solarsystem.physic.event.ItemPreparedToPick;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.timer.Task;
import com.daltevex.gamecore.timer.TaskTimer;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import org.greenrobot.eventbus.Subscribe;

public class ItemProcessor implements LevelProcessor {
    private final EventBusService busService;
    private final DefaultLevel level;
    private final TaskTimer timer;
    /**
     * One scratch vector reused for every pull, so no vector is allocated per item; it holds a
     * meaningful value only right after pullItem sets it.
     */
    private final Vector2 force = new Vector2();

    public ItemProcessor(DefaultLevel level, TaskTimer timer) {
        busService = ContextManager.getEventBusService();
        this.level = level;
        this.timer = timer;
        busService.register(this);
    }

    @Override
    public void execute(float timeStep) {
        // Attraction runs before burning, so an item over the heat limit still gets a pull this
        // step before it is removed.
        attractItems();
        burnItems();
    }

    private void burnItems() {
        level.forEachType(ItemObject.class, item -> {
            // Strictly greater: an item at exactly 4000 stays.
            if (item.getTemperature() > 4000f) {
                level.remove(item);
            }
        });
    }

    private void attractItems() {
        level.forEachType(Ship.class, ship -> {
            // An item close to several ships is pulled by each of them, so the forces add up
            // within one step.
            ship.getRadar().forEachCloseType(ItemObject.class, item -> pullItem(item, ship));
        });
    }

    private void pullItem(ItemObject item, Ship ship) {
        if (item == null || item.isDestroyed()) {
            return;
        }
        CargoLoader loader = ship.getCargoLoader();
        // A ship with a full inventory pulls nothing, even items in range.
        if (!ship.getInventory().hasCapacity()) {
            return;
        }
        float distance = ship.getDistance(item);
        // Only items farther than the loader range are skipped; an item exactly at the range is
        // still pulled.
        if (distance > loader.getRange()) {
            return;
        }
        if (loader.isAllowedToLoad(item)) {
            // The direction runs from the item to the ship, its length is the loader's force, and
            // it is then scaled by VectorUtil.smoothstep(0, 1, distance), so the factor depends on
            // how close the item is.
            force.set(ship.getPosition())
                .sub(item.getPosition())
                .setLength(ship.getCargoLoader().getForce())
                .scl(VectorUtil.smoothstep(0f, 1f, distance));
            item.applyForceToCenter(force);
        }
    }

    @Subscribe
    public void onItemPreparedToPick(ItemPreparedToPick pick) {
        Ship ship = pick.getShip();
        ItemObject item = pick.getItem();
        Inventory inventory = ship.getInventory();
        // The add result decides ownership: on false the world object stays and can be attracted
        // or picked again.
        boolean picked = inventory.add(item.getItem());
        if (picked) {
            level.remove(item);
        }
    }

    @Subscribe
    public void onItemSpawn(ItemSpawn spawn) {
        ItemObject io = ItemObjectPool.spawnItem(spawn.getSourceId(), spawn.getClaimerId(), spawn.getItem(), spawn.getPosition(),
                spawn.getVelocity(), spawn.getPushback());
        // The spawner's claim lasts only until this timer task fires.
        scheduleClaimRemove(io);
    }

    private void scheduleClaimRemove(ItemObject io) {
        timer.scheduleTask(new Task() {
            @Override
            public void run(long time) {
                // Runs later on the timer and acts on the captured object, whatever has happened
                // to it since.
                io.removeClaim();
            }
        }, 20f);
    }

    private void scheduleDespawn(ItemObject item) {
        timer.scheduleTask(new Task() {
            @Override
            public void run(long time) {
                level.remove(item);
            }
        }, 120f);
    }

    @Override
    public void dispose() {
        // Stops event delivery; call once when the level is torn down.
        busService.unregister(this);
    }
}
