package com.daltevex.frutiverse.evolution.fight.control.dummy;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;

public class FollowAttack extends LeafTask<BotMind> {
    private final Vector2 targetVel = new Vector2();

    @Override
    public void start() {
        // The ship is undocked every time this task starts.
        getObject().undock();
    }

    /**
     * Succeeds once the ship has no target or the target is dead; otherwise keeps running on later
     * ticks.
     */
    @Override
    public Status execute() {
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
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
