/*
 * Steers to the mind's scavenge position through ReachTarget. It fails immediately when no
 * position is set.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.scavenge;

import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.ReachTarget;

class ReachLocation extends ReachTarget {

    public ReachLocation() {
        super(1f);
    }

    @Override
    public void start() {
        super.start();
        // The lambda reads the position each time it is used, so later changes are followed.
        steering.setTarget(() -> getObject().getScavengePos());
    }

    @Override
    public Task.Status execute() {
        if (getObject().getScavengePos() == null) {
            return Task.Status.FAILED;
        }
        return super.execute();
    }
}
