/*
 * Runs a low-priority background thread that, every 500 ms, checks each registered thread. Any
 * thread that has died is removed, and the Executor registered with it is run. add, remove and the
 * checking pass all lock the same map, so callbacks run while that lock is held. The watcher
 * registers itself with a callback that exits the process with status 22, and it is published
 * through ContextManager.setContext. dispose interrupts the watcher, which then clears the map and
 * ends.
 */
package com.daltevex.gamecore.service.defaultimpl;

import com.badlogic.gdx.utils.Logger;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.ThreadsWatcherService;
import com.daltevex.gamecore.utils.Executor;
import com.daltevex.gamecore.utils.LoggerUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultThreadsWatcherService implements ThreadsWatcherService {

    private final Logger log;
    private final ThreadsWatcher threadsWatcher;

    public DefaultThreadsWatcherService() {
        this(LoggerUtil.getDefaultLogger());
    }

    public DefaultThreadsWatcherService(Logger log) {
        this.log = log;
        threadsWatcher = new ThreadsWatcher();
        // Started before any registration; add and remove may be called at any time after this,
        // since every access locks the map.
        threadsWatcher.start();
        threadsWatcher.add(threadsWatcher, () -> System.exit(22));
        ContextManager.setContext(threadsWatcher);
    }

    @Override
    public void add(Thread thread, Executor executor) {
        threadsWatcher.add(thread, executor);
    }

    @Override
    public void remove(Thread thread) {
        threadsWatcher.remove(thread);
    }

    @Override
    public void dispose() {
        threadsWatcher.interrupt();
    }

    private class ThreadsWatcher extends Thread {

        private final Map<Thread, Executor> threads;

        private ThreadsWatcher() {
            threads = new HashMap<>();
            // The thread id in the name keeps several watcher instances apart in the logs.
            setName("ThreadsWatcher-" + this.getId());
            setPriority(MIN_PRIORITY);
        }

        public void add(Thread thread, Executor executor) {
            synchronized (threads) {
                log.info("Start watching \"" + thread.getName() + "\"");
                threads.put(thread, executor);
            }
        }

        public void remove(Thread thread) {
            synchronized (threads) {
                log.info("Stop watching \"" + thread.getName() + "\"");
                threads.remove(thread);
            }
        }

        @Override
        public void run() {
            log.info("Starting ThreadsWatcher");
            while (!isInterrupted()) {
                synchronized (threads) {
                    // Dead threads are collected first and removed afterwards, because removing
                    // keys while iterating keySet would throw ConcurrentModificationException.
                    Set<Thread> dead = new HashSet<>();

                    for (Thread thread : threads.keySet()) {
                        if (!thread.isAlive()) {
                            log.info("Thread \"" + thread.getName() + "\" is dead");
                            dead.add(thread);
                        }
                    }

                    // Each callback runs while the map is locked, so another thread calling add or
                    // remove waits until the callback returns.
                    dead.forEach(thread -> threads.remove(thread).execute());
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt during sleep ends the loop here; an interrupt that arrives
                    // between sleeps is caught by the while test.
                    break;
                }
            }
            log.info("Stopping ThreadsWatcher");
            synchronized (threads) {
                threads.clear();
            }
        }
    }
}
