/*
 * Leaf task that checks its fixed run guard on every execute and fails without doing any work when
 * the guard fails; subclasses supply the work in doExecute().
 */
package com.daltevex.gamecore.ai.behavior;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;

/**
 * Leaf task with additional execution guard
 */
public abstract class GuardedLeafTask<T> extends LeafTask<T> {

    private final Task<T> runGuard;

    public GuardedLeafTask(Task<T> runGuard) {
        this.runGuard = runGuard;
    }

    @Override
    public final Status execute() {
        // Reinstalled each time so checkGuard evaluates runGuard.
        setGuard(runGuard);
        if (!checkGuard(this)) {
            return Status.FAILED;
        }
        return doExecute();
    }

    protected abstract Status doExecute();

    @Override
    protected Task<T> copyTo(Task<T> task) {
        return null;
    }

}
