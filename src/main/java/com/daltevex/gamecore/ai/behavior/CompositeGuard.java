/*
 * Combines several guard tasks into one leaf that succeeds only when every guard succeeds in the
 * same tick; the guards are started, ended and reset together with it.
 */
package com.daltevex.gamecore.ai.behavior;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;

import java.util.Arrays;
import java.util.List;

public class CompositeGuard<E> extends LeafTask<E> {

    private final List<Task<E>> guards;

    public CompositeGuard(Task<E>... tasks) {
        guards = Arrays.asList(tasks);
    }

    @Override
    public void start() {
        guards.forEach(guard -> {
            guard.setControl(control);
            guard.start();
        });
    }

    @Override
    public Status execute() {
        for (Task<E> guard : guards) {
            guard.run();
            // A guard left RUNNING also fails the whole check and skips the guards after it, while
            // an empty list never enters the loop and so succeeds.
            if (guard.getStatus() != Status.SUCCEEDED) {
                return Status.FAILED;
            }
        }
        return Status.SUCCEEDED;
    }

    @Override
    public void end() {
        guards.forEach(Task::end);
    }

    @Override
    public void reset() {
        guards.forEach(Task::reset);
    }

    @Override
    protected Task<E> copyTo(Task<E> eTask) {
        return null;
    }

}
