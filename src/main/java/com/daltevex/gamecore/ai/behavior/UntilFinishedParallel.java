package com.daltevex.gamecore.ai.behavior;

import com.badlogic.gdx.ai.btree.BranchTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Array;

/**
 * {@link com.badlogic.gdx.ai.btree.branch.Parallel} for which tasks are repeated until finished.
 *
 * @param <E> the type of the blackboard object that tasks use to read/modify his state and perform actions
 */
public class UntilFinishedParallel<E> extends BranchTask<E> {

    private boolean noRunningTasks = true;
    private Boolean lastResult;
    private int currentChildIndex;

    /**
     * Creates an empty parallel.
     */
    public UntilFinishedParallel() {
    }

    /**
     * Creates a parallel with the given children.
     *
     * @param tasks the children of this parallel
     */
    public UntilFinishedParallel(Array<Task<E>> tasks) {
        super(tasks);
    }

    @Override
    public void run() {

        // Reset flag
        this.noRunningTasks = true;
        this.lastResult = null;
        this.currentChildIndex = 0;

        // Run all the children, non-blocking mode
        while (this.currentChildIndex < children.size) {
            Task<E> child = children.get(currentChildIndex);
            switch (child.getStatus()) {
                case RUNNING:
                    // If the child is running, we update it.
                    child.run();
                    break;
                case SUCCEEDED:
                case FAILED:
                    // Do nothing
                    break;
                default:
                    // If the child is fresh, we run it.
                    child.setControl(this);
                    child.start();
                    // A fresh child whose guard fails reports failure, which ends the whole
                    // parallel in the same pass.
                    if (child.checkGuard(this))
                        child.run();
                    else
                        // Guard is false: the child cannot run
                        child.fail();
                    break;
            }

            // If result is true or false cancel all tasks and return result.
            if (lastResult != null) {
                cancelRunningChildren(0);
                resetAllChildren();

                if (lastResult)
                    success();
                else
                    fail();

                return;
            }

            this.currentChildIndex++;
        }

        // keep running until a child finishes
        running();
    }

    public void resetAllChildren() {
        children.forEach(Task::resetTask);
    }

    @Override
    public void childRunning(Task<E> task, Task<E> reporter) {
        noRunningTasks = false;
    }

    @Override
    public void childSuccess(Task<E> runningTask) {
        lastResult = true;
    }

    @Override
    public void childFail(Task<E> runningTask) {
        lastResult = false;
    }

    @Override
    public void resetTask() {
        super.resetTask();
        noRunningTasks = true;
    }

    @Override
    public void reset() {
        noRunningTasks = true;
        lastResult = null;
        currentChildIndex = 0;
        super.reset();
    }

}
