package com.daltevex.frutiverse.evolution.mining.control;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;

/**
 * Leaf task that waits on the controller's current target.
 */
public class RotateAndFire extends LeafTask<BotMind> {
    @Override
    public Status execute() {
        // Succeeds once there is no target or the target is dead; otherwise stays running every
        // tick.
        TargetObject target = getObject().getControl().getTargetObject();
        if (target == null || target.isDead()) {
            return Status.SUCCEEDED;
        }
        return Status.RUNNING;
    }

    @Override
    public void end() {
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> botMindTask) {
        return null;
    }
}
