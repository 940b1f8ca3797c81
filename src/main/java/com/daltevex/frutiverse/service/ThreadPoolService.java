package com.daltevex.frutiverse.service;

import com.badlogic.gdx.utils.Disposable;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Wrapper for ThreadPool.
 */
public interface ThreadPoolService extends Disposable {
    /**
     * Submit task asynchronously.
     *
     * @param task the task to submit
     * @param <T>  the result type of method <tt>call</tt>
     * @return a Future representing pending completion of the task
     */
    <T> Future<T> submit(Callable<T> task);

    /**
     * Submit task asynchronously.
     *
     * @param task the task to submit
     */
    void submit(Runnable task);
}
