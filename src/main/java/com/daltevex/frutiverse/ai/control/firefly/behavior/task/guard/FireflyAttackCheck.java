/*
 * Guard leaf whose result is the inverse of hasAttackTarget. MaintainDebrisOrbit installs it as
 * its run guard, so this guard succeeds only while no attack target is pending.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior.task.guard;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.firefly.behavior.FireflyMind;

/**
 * Fails if {@link com.daltevex.frutiverse.ai.control.firefly.behavior.FireflyMind#hasAttackTarget()} returns true.
 */
public class FireflyAttackCheck extends LeafTask<FireflyMind> {

    @Override
    public Status execute() {
        return getObject().hasAttackTarget() ? Status.FAILED : Status.SUCCEEDED;
    }

    @Override
    protected Task<FireflyMind> copyTo(Task<FireflyMind> task) {
        return null;
    }
}
