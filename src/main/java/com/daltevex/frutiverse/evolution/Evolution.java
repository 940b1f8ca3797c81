/*
 * Runs a generic evolutionary loop over a population of groups of individuals, using a fixed-size
 * thread pool. doEvolution builds the first groups and then repeats a cycle: the subclass refills
 * `simulations`, the pool runs them all and waits, each group is sorted by score, the groups are
 * ranked by their first member, and the result is logged. After that it either stops and returns
 * the lowest-scored individual or breeds the next population. Every replaceCycles cycles the
 * last-ranked group is swapped for a fresh one. The default isFinished returns false, so without
 * an override the loop never ends.
 */
package com.daltevex.frutiverse.evolution;

import com.badlogic.gdx.utils.Logger;
import com.daltevex.frutiverse.core.EvolutionContext;
import com.daltevex.gamecore.context.Context;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.Getter;

/**
 * Serves as the pool's own ThreadFactory, so every worker thread first registers a context from
 * getNewContext.
 */
public abstract class Evolution<T extends Individual> implements ThreadFactory {

    protected final Logger log = LoggerUtil.getDefaultLogger();

    protected final ThreadPoolExecutor executor;

    @Getter
    protected List<Group<T>> population = new ArrayList<>();
    protected List<Callable<Object>> simulations = new ArrayList<>();

    protected int groups = 3;
    protected int replaceCycles = 100;

    protected long cycle = 0;

    public Evolution() {
        // Core and maximum size are both threadsCount and the queue is unbounded, so the pool
        // never grows past threadsCount threads.
        executor = new ThreadPoolExecutor(com.daltevex.frutiverse.core.Evolution.threadsCount,
                com.daltevex.frutiverse.core.Evolution.threadsCount, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), this);
    }

    public T doEvolution() {
        // Starting every core thread up front makes each worker register its context before any
        // simulation is queued.
        executor.prestartAllCoreThreads();
        log.info("Starting evolution.");

        initPopulation();

        while (true) {
            cycle++;
            // Subclasses only add to this list, so it is emptied first or the last cycle's
            // simulations would run again.
            simulations.clear();
            createSimulations();
            executeSimulations();
            // Sorting must come before isFinished and breeding, because both read the ranking;
            // index 0 of group 0 is the lowest score.
            sort();
            logResult();

            if (isFinished()) {
                executor.shutdown();
                return population.get(0).get(0);
            }

            createNextPopulation();
            // createNextPopulation keeps the group order, so the last group here is still the one
            // whose best score ranked worst.
            replaceWorstGroup();
        }
    }

    private void sort() {
        population.forEach(Group::sort);
        // Group.compareTo reads each group's element 0, so every group must be non-empty.
        Collections.sort(population);
    }

    protected void initPopulation() {
        for (int i = 0; i < groups; i++) {
            population.add(createNewGroup());
        }
    }

    protected abstract Group<T> createNewGroup();

    protected abstract void createSimulations();

    protected void createNextPopulation() {
        List<Group<T>> next = new ArrayList<>();
        for (Group<T> group : population) {
            next.add(createNextPopulation(group));
        }
        population = next;
    }

    protected abstract Group<T> createNextPopulation(Group<T> group);

    private void replaceWorstGroup() {
        // With replaceCycles 100, a group is replaced only at cycles 100, 200, 300 and so on.
        if (cycle % replaceCycles != 0) {
            return;
        }
        population.remove(population.size() - 1);
        population.add(createNewGroup());
    }

    protected void logResult() {
    }

    protected void forEach(Consumer<T> consumer) {
        population.forEach(group -> group.forEach(consumer));
    }

    protected boolean isFinished() {
        return false;
    }

    private void executeSimulations() {
        try {
            // invokeAll blocks until every task is done; get then rethrows a task's exception as
            // an ExecutionException.
            List<Future<Object>> futures = executor.invokeAll(simulations);
            futures.forEach(future -> {
                try {
                    future.get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                    // A failed simulation ends the process with status 3; being interrupted while
                    // waiting ends it with status 2.
                    System.exit(3);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
            System.exit(2);
        }
    }

    protected Context getNewContext() {
        return new EvolutionContext();
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread() {
            @Override
            public void run() {
                // run executes once per thread and `r` is the pool's worker loop, so the context
                // is registered before any task runs and stays for the thread's life.
                ContextManager.register(getNewContext());
                setName("EvolutionThread-" + getId());
                r.run();
            }
        };
    }
}
