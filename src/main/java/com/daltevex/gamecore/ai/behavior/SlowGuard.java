/*
 * Leaf guard that runs its real check only on every executeIn-th execute and succeeds on the
 * others; with executeIn 3, calls 1 and 2 succeed and call 3 runs doExecute().
 */
package com.daltevex.gamecore.ai.behavior;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;

public abstract class SlowGuard<E> extends LeafTask<E> {

    private int step;
    protected final int executeIn;

    protected SlowGuard(int executeIn) {
        this.executeIn = executeIn;
    }

    protected abstract Status doExecute();

    @Override
    public final Status execute() {
        step++;
        if (step % executeIn == 0) {
            return doExecute();
        }
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<E> copyTo(Task<E> task) {
        return null;
    }
}
