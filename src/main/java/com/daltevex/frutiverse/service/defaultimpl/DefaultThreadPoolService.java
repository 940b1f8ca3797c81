package com.daltevex.frutiverse.service.defaultimpl;

import com.daltevex.frutiverse.service.ThreadPoolService;
import com.daltevex.gamecore.util.concurrent.UniqueThreadPoolExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a pool of daemon threads, one per core; a task equal to one still waiting is not
 * queued twice.
 */
public class DefaultThreadPoolService implements ThreadPoolService {

    private final UniqueThreadPoolExecutor executor;

    public DefaultThreadPoolService() {
        // One worker per processor that the runtime reports.
        int threads = Runtime.getRuntime().availableProcessors();
        executor = new UniqueThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS);
        // Set before any task is submitted, so every worker is a daemon and none keeps the JVM
        // running at exit. All workers share the name "pool-worker".
        executor.setThreadFactory(task -> {
            Thread thread = new Thread(task, "pool-worker");
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    @Override
    public void submit(Runnable task) {
        executor.submit(task);
    }

    @Override
    public void dispose() {
        executor.shutdownNow();
    }
}
