package com.daltevex.gamecore.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lombok.EqualsAndHashCode;
import lombok.experimental.Delegate;

/**
 * Pool backed by a de-duplicating queue: a task equal to one still waiting is dropped rather than
 * queued twice, and its Future completes when the waiting one has run.
 */
public class UniqueThreadPoolExecutor extends ThreadPoolExecutor {
    public UniqueThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new UniqueLinkedBlockingQueue<>());
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // Wrapping every submission lets the queue compare tasks by the work they carry instead of
        // by identity.
        return new UniqueFutureTask<>(callable);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new UniqueFutureTask<>(runnable, value);
    }

    // Tasks are considered equal when they wrap equal callables
    @EqualsAndHashCode
    private class UniqueFutureTask<T> implements java.util.concurrent.RunnableFuture<T> {
        private final Callable<T> callable;
        /**
         * Excluded from equality, since each FutureTask is a new object and would make every task
         * unique.
         */
        @Delegate
        @EqualsAndHashCode.Exclude
        private final FutureTask<T> task;

        public UniqueFutureTask(Callable<T> callable) {
            this.callable = callable;
            this.task = waitingTask(callable);
        }

        public UniqueFutureTask(Runnable runnable, T result) {
            // Runnables are adapted so two submissions of an equal runnable with an equal result
            // compare equal.
            this(new RunnableAdapter<>(runnable, result));
        }
    }

    /**
     * The FutureTask of a waiting task with an equal callable, shared so that a dropped duplicate
     * completes with it; a new one when none is waiting.
     */
    @SuppressWarnings("unchecked")
    private <T> FutureTask<T> waitingTask(Callable<T> callable) {
        for (Runnable waiting : getQueue()) {
            if (waiting instanceof UniqueFutureTask && ((UniqueFutureTask<?>) waiting).callable.equals(callable)) {
                return ((UniqueFutureTask<T>) waiting).task;
            }
        }
        return new FutureTask<>(callable);
    }

    /**
     * Equality covers both the runnable and the result value.
     */
    @EqualsAndHashCode
    private class RunnableAdapter<T> implements Callable<T> {
        private final Runnable task;
        private final T result;

        private RunnableAdapter(Runnable task, T result) {
            this.task = task;
            this.result = result;
        }

        @Override
        public T call() throws Exception {
            task.run();
            return result;
        }
    }
}
