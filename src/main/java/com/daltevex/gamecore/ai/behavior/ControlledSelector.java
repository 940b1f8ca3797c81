/*
 * Runs one child at a time, either the one a subclass picks through pickTask() or one queued from
 * outside with changeTask(). Children are kept in a map keyed by class, so a class names one
 * child. A queued task replaces the active one on the next run(), which cancels the old child
 * first, and the active child's status then becomes this selector's status.
 */
package com.daltevex.gamecore.ai.behavior;

import com.badlogic.gdx.ai.btree.SingleRunningChildBranch;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Selector whose running child is picked by {@link #pickTask()} and can be switched from outside the tree.
 */
public abstract class ControlledSelector<T> extends SingleRunningChildBranch<T> implements Disposable {

    /**
     * A second child of the same class replaces the first in this map but stays among the branch's
     * children.
     */
    protected final Map<Class<? extends Task>, Task<T>> tasks = new HashMap<>();
    protected Task<T> taskToRun = null;
    protected Task<T> active = null;

    protected Class<? extends Task> getStartingTask() {
        // A queued task only contributes its class here, which start() maps back to the registered
        // instance of that class.
        return taskToRun != null ? taskToRun.getClass() : pickTask();
    }

    protected abstract Class<? extends Task> pickTask();

    @Override
    public void start() {
        super.start();

        // default to this task
        this.taskToRun = tasks.get(getStartingTask());
    }

    @Override
    public void run() {
        // An active child cancelled from elsewhere is dropped and the starting task is looked up
        // again, so that child is restarted on this run.
        if (active != null && active.getStatus() == Status.CANCELLED) {
            taskToRun = tasks.get(getStartingTask());
            active = null;
        }

        // switch to the queued task, cancelling the active one
        if (taskToRun != null) {
            if (active != null) {
                active.cancel();
            }

            active = taskToRun;
            active.setControl(this);
            active.start();
            taskToRun = null;
        }

        active.run();

        switch (active.getStatus()) {
            case RUNNING:
                running();
                break;
            case FAILED:
                fail();
                break;
            case SUCCEEDED:
                success();
                break;
            default:
                break;
        }
    }

    @Override
    protected int addChildToTask(Task<T> child) {
        tasks.put(child.getClass(), child);
        return super.addChildToTask(child);
    }

    @Override
    public void reset() {
        super.reset();
        // Disposes disposable children and clears the map, so children must be added again before
        // the selector is used.
        dispose();
    }

    /**
     * Queues new task to be run next cycle.
     */
    public void changeTask(Class<? extends Task> next) {
        // An unregistered class queues null, which also clears any task queued before.
        this.taskToRun = tasks.get(next);
    }

    /**
     * Queues new task to be run next cycle.
     */
    public void changeTask(Task<T> next) {
        this.taskToRun = next;
    }

    @Override
    public void dispose() {
        tasks.forEach((key, task) -> {
            if (task instanceof Disposable) {
                ((Disposable) task).dispose();
            }
        });
        tasks.clear();
        taskToRun = null;
        active = null;
    }

}
