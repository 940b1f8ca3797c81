/*
 * Guard leaf that succeeds only while the bot has a target that is not dead.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.guard;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;

public class TargetIsAlive extends LeafTask<BotMind> {
    @Override
    public Status execute() {
        TargetObject target = getObject().getTarget();
        // A missing target fails the guard just as a dead one does.
        return target != null && !target.isDead() ? Status.SUCCEEDED : Status.FAILED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
