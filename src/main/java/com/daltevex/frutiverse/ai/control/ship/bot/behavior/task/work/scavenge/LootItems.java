/*
 * Picks the nearest loadable item within maxDistance, then flies to collect it; with no item, the
 * sequence fails.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.scavenge;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;

public class LootItems extends Sequence<BotMind> {
    public LootItems(float maxDistance) {
        super(new PickItem(maxDistance), new LootItem());
    }
}
