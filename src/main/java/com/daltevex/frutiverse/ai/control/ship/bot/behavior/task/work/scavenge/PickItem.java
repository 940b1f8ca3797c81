/*
 * Finishes in one tick. Among close radar items the cargo loader may load, it picks the nearest
 * one strictly inside maxDistance and stores it as the mind's loot. It succeeds if an item was
 * found, and otherwise stores null and fails.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.scavenge;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;

public class PickItem extends LeafTask<BotMind> {

    private final float maxDistance;
    /**
     * These are fields so the lambda can update them; execute resets them each time.
     */
    private float distance;
    private ItemObject item;

    public PickItem(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    @Override
    public Status execute() {
        distance = maxDistance;
        item = null;
        Ship ship = getObject().getShip();
        ship.getRadar().forEachCloseType(ItemObject.class, itemObject -> {
            float dst = ship.getDistance(itemObject);
            // Strict less-than rejects an item exactly at maxDistance; on ties the first item
            // found is kept.
            if (dst < distance && ship.getCargoLoader().isAllowedToLoad(itemObject)) {
                distance = dst;
                item = itemObject;
            }
        });
        // Stores null when nothing qualifies, clearing any earlier loot.
        getObject().setLoot(item);
        return item != null ? Status.SUCCEEDED : Status.FAILED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
