package com.daltevex.gamecore.ai.behavior;

import com.badlogic.gdx.ai.btree.Decorator;
import com.badlogic.gdx.ai.btree.Task;

import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Decorator task with additional run guard
 */
@NoArgsConstructor
public class GuardedDecorator<T> extends Decorator<T> {

    @Setter
    private Task<T> runGuard;

    public GuardedDecorator(Task<T> task, Task<T> runGuard) {
        super(task);
        this.runGuard = runGuard;
    }

    public void setTask(Task<T> task) {
        addChildToTask(task);
    }

    @Override
    public void setGuard(Task<T> guard) {
        // The inherited guard would be overwritten on every run, so it is rejected here.
        throw new UnsupportedOperationException("Use setRunGuard");
    }

    @Override
    public void run() {
        // The run guard is copied into the inherited guard field right before it is checked, since
        // setGuard is blocked.
        guard = runGuard;
        if (!checkGuard(this)) {
            fail();
        } else {
            super.run();
        }
    }

    @Override
    public void end() {
        // A child still running when the guard stops this task is cancelled, so that its end()
        // cleans up and the next run starts it afresh instead of resuming it.
        cancelRunningChildren(0);
        super.end();
    }

    @Override
    protected Task<T> copyTo(Task<T> task) {
        return null;
    }

}
