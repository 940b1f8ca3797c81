/*
 * A leaf task used as DogFight's guard; its execute always returns SUCCEEDED, whatever the bot's
 * state.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;

public class HealthGuard extends LeafTask<BotMind> {
    @Override
    public Status execute() {
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
