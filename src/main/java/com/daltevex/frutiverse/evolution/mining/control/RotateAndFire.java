package com.daltevex.frutiverse.evolution.mining.control;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;

/**
 * Leaf task that turns the ship toward the controller's current target while it lives.
 */
public class RotateAndFire extends LeafTask<BotMind> {
    @Override
    public Status execute() {
        // Succeeds once there is no target or the target is dead; otherwise turns toward it and
        // stays running every tick.
        TargetObject target = getObject().getControl().getTargetObject();
        if (target == null || target.isDead()) {
            return Status.SUCCEEDED;
        }
        getObject().getControl().setRotationTarget(target.getPosition());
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
