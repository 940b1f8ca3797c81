/*
 * Tries its children one after another in the order of weights rolled at each start, succeeding
 * with the first child that succeeds and failing once all have failed. A task queued by
 * changeTask() replaces the running child on the next run(). After such a switch, a child failure
 * fails the selector instead of moving on to the next weight.
 */
package com.daltevex.gamecore.ai.behavior;

import com.badlogic.gdx.ai.btree.SingleRunningChildBranch;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Selector trying its children in order of randomized weights; the running child can be switched from outside the tree.
 */
@Deprecated
public class ControlledWeightSelector<E> extends SingleRunningChildBranch<E> implements Disposable {

    /**
     * Children keyed by class for changeTask(Class), while weights holds the same tasks in trial
     * order.
     */
    protected final Map<Class<? extends Task>, Task<E>> tasks = new HashMap<>();
    protected final List<RandomTaskWeight<E>> weights = new ArrayList<>();
    protected Task<E> taskToRun = null;
    /**
     * Set by changeTask() and cleared only in start().
     */
    protected boolean interrupted;

    @Override
    public void start() {
        super.start();

        weights.forEach(RandomTaskWeight::randomize);
        // compareTo sorts descending, so index 0 holds the heaviest roll; with no task added, the
        // get below throws IndexOutOfBoundsException.
        Collections.sort(weights);

        // default to highest priority task
        interrupted = false;
        currentChildIndex = 0;
        taskToRun = weights.get(currentChildIndex).getTask();
    }

    @Override
    public void run() {
        // A running child cancelled from elsewhere fails the whole selector.
        if (runningChild != null && runningChild.getStatus() == Status.CANCELLED) {
            fail();
            return;
        }

        // switch to the queued task, cancelling the running one
        if (taskToRun != null) {
            if (runningChild != null) {
                runningChild.cancel();
            }

            runningChild = taskToRun;
            runningChild.setControl(this);
            runningChild.start();
            taskToRun = null;
        }

        if (runningChild == null) {
            fail();
            return;
        }

        runningChild.run();
    }

    @Override
    public void childSuccess(Task<E> task) {
        success();
    }

    @Override
    public void childFail(Task<E> task) {
        if (interrupted) {
            // this is result of child task failing after switch
            fail();
            return;
        }
        // Example: A with range 1 to 1 and B with range 0 to 3 rolled to 2.5 give the order B, A;
        // B failing queues A, and A failing makes the index 2, equal to the size, so the selector
        // fails.
        currentChildIndex++;
        if (currentChildIndex < weights.size()) {
            taskToRun = weights.get(currentChildIndex).getTask();
            running();
        } else {
            fail();
        }
    }

    @Override
    public void end() {
        super.end();
    }

    public void addTask(Task<E> task, float minWeight, float maxWeight) {
        weights.add(new RandomTaskWeight<>(task, minWeight, maxWeight));
        // addChild goes through the addChildToTask override below, which also registers the task
        // by class.
        addChild(task);
    }

    @Override
    protected int addChildToTask(Task<E> child) {
        tasks.put(child.getClass(), child);
        return super.addChildToTask(child);
    }

    /**
     * Queues new task to be run next cycle.
     */
    public void changeTask(Class<? extends Task> next) {
        this.taskToRun = tasks.get(next);
        interrupted = true;
    }

    /**
     * Queues new task to be run next cycle.
     */
    public void changeTask(Task<E> next) {
        this.taskToRun = next;
        interrupted = true;
    }

    public Class<? extends Task> getRunningTask() {
        return runningChild != null ? runningChild.getClass() : null;
    }

    @Override
    public void reset() {
        super.reset();
        dispose();
    }

    @Override
    public void dispose() {
        tasks.forEach((key, task) -> {
            if (task instanceof Disposable) {
                ((Disposable) task).dispose();
            }
        });
        tasks.clear();
        weights.clear();
        taskToRun = null;
        // Weights are cleared as well, so after reset() tasks must be added again with addTask
        // before start().
        runningChild = null;
    }

}
