/*
 * Run guard that scans close radar items and returns FAILED when the cargo loader may load any of
 * them, storing such an item as the mind's loot; otherwise it returns SUCCEEDED.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.raid;

import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.gamecore.ai.behavior.SlowGuard;

public class LootGuard extends SlowGuard<BotMind> {
    private boolean canLoot;

    protected LootGuard() {
        super(10);
    }

    @Override
    protected Task.Status doExecute() {
        // Reset on every run; it is a field because the lambda cannot assign a local.
        canLoot = false;
        getObject().getRadar().forEachCloseType(ItemObject.class, item -> {
            if (getObject().getShip().getCargoLoader().isAllowedToLoad(item)) {
                canLoot = true;
                // Each loadable item overwrites the loot, so the last one the radar visits wins.
                getObject().setLoot(item);
            }
        });

        return canLoot ? Task.Status.FAILED : Task.Status.SUCCEEDED;
    }
}
