/*
 * Runs the single child with the highest weight computed at each start and finishes with that
 * child's result, with no fallback to other children. Every child is paired with its own
 * WeightCalculator through a WeightedTask. changeTask() queues a child by class, and the queued
 * child replaces the running one on the next run().
 */
package com.daltevex.gamecore.ai.behavior;

import com.badlogic.gdx.ai.btree.SingleRunningChildBranch;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Selector running the child with the highest calculated weight; children have to implement {@link WeightCalculator}.
 */
public class DynamicWeightSelector<E> extends SingleRunningChildBranch<E> implements Disposable {

    protected final List<WeightedTask<E>> tasks = new ArrayList<>();
    protected Task<E> taskToRun = null;
    protected boolean interrupted;

    @SafeVarargs
    public DynamicWeightSelector(Task<E>... tasks) {
        // Each child goes through the override below, so a child that does not implement
        // WeightCalculator makes the constructor throw IllegalArgumentException.
        Arrays.stream(tasks).forEach(this::addChildToTask);
    }

    @Override
    public void start() {
        super.start();
        calculateTaskToRun();
    }

    protected Task<E> calculateTaskToRun() {
        // default to highest priority task
        Collections.shuffle(tasks);
        tasks.forEach(WeightedTask::calculateWeight);
        Collections.sort(tasks);
        interrupted = false;
        currentChildIndex = 0;
        taskToRun = tasks.get(currentChildIndex).getTask();

        return taskToRun;
    }

    @Override
    public void run() {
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

    /**
     * Queues new task to be run next cycle.
     */
    public void changeTask(Class<?> taskClass) {
        for (WeightedTask<E> wt : tasks) {
            Task<E> task = wt.getTask();
            // Matches the exact runtime class, not subclasses, and takes the first hit in the
            // current sorted order.
            if (task.getClass() == taskClass) {
                taskToRun = task;
                return;
            }
        }

        throw new IllegalArgumentException("Task with class: \"" + taskClass + "\" not found.");
    }

    @Override
    public void childSuccess(Task<E> task) {
        super.childSuccess(task);
        success();
    }

    @Override
    public void childFail(Task<E> task) {
        super.childFail(task);
        fail();
    }

    @Override
    public void end() {
        // A child still running when the selector stops itself is cancelled, so its end() cleans up.
        cancelRunningChildren(0);
        super.end();
    }

    @Override
    protected int addChildToTask(Task<E> child) {
        if (child instanceof WeightCalculator) {
            tasks.add(new WeightedTask<>(child, (WeightCalculator) child));
        } else {
            throw new IllegalArgumentException("Task has to implement WeightCalculator.");
        }
        super.addChildToTask(child);
        // Returns the new child's index, since the child was just appended to children.
        return children.size - 1;
    }

    @Override
    public void reset() {
        super.reset();
        dispose();
    }

    @Override
    public void dispose() {
        // Each WeightedTask disposes its task only when the task is Disposable; reset() runs this,
        // so children must be added again afterward.
        tasks.forEach(WeightedTask::dispose);
        tasks.clear();
        taskToRun = null;
        runningChild = null;
    }

}
