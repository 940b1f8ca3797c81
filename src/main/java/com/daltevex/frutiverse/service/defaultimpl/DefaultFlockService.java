/*
 * Groups stickers into flocks by running a clustering job on the thread pool and publishing the
 * last finished result. update works on a half-second timer. On a tick it either submits a
 * clustering of the sticker set or, once that job is done, builds new flocks from clusters of at
 * least four stickers and hands the old flocks back to the pool. Between ticks it moves each
 * flock's position by its velocity times the step. The flock list is never changed in place; a new
 * list is assigned instead.
 */
package com.daltevex.frutiverse.service.defaultimpl;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.clustering.Cluster;
import com.daltevex.clustering.Clustering;
import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.ai.control.sticker.FlockPool;
import com.daltevex.frutiverse.service.FlockService;
import com.daltevex.frutiverse.service.ThreadPoolService;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.gamecore.utils.collection.ReadWriteSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Consumer;

public class DefaultFlockService implements FlockService {
    private static final int MIN_STICKERS_PER_FLOCK = 4;
    /**
     * Both constants are passed to the clustering, and the minimum also filters clusters in
     * getFlocks.
     */
    private static final float FLOCK_VIEW_RANGE = 2;

    private final ThreadPoolService threadPoolService;

    private final FlockPool flockPool;
    private final Clustering<Sticker> clustering;
    private final ReadWriteSet<Sticker> stickers = new ReadWriteSet<>();
    /**
     * Volatile, so a reader on another thread sees each newly assigned list.
     */
    private volatile List<Flock> flocks = Collections.emptyList();
    /**
     * Shared scratch vector, so interpolatePosition must not run on two threads at once.
     */
    private final Vector2 tmp = new Vector2();

    /**
     * Pending clustering job. It is null when no job has been submitted or its result has been
     * collected.
     */
    private Future<List<Cluster<Sticker>>> rebuild;
    /**
     * Time left until the next tick. It starts at 0, so the very first update runs doUpdate and
     * submits a job.
     */
    private float acc;

    public DefaultFlockService(ThreadPoolService threadPoolService) {
        this.threadPoolService = threadPoolService;
        this.flockPool = FlockPool.getInstance();
        this.clustering = new Clustering<>(FLOCK_VIEW_RANGE, MIN_STICKERS_PER_FLOCK);
    }

    @Override
    public void update(float timeStep) {
        acc -= timeStep;
        if (acc <= 0) {
            // At 60 steps per second (about 0.0167 s each), a tick comes about every 30 steps. A
            // rebuild therefore spans at least two ticks: one to submit and one to collect.
            acc = 0.5f;
            doUpdate();
        } else {
            flocks.forEach(flock -> interpolatePosition(flock, timeStep));
        }
    }

    private void interpolatePosition(Flock flock, float timeStep) {
        tmp.set(flock.getLinearVelocity()).scl(timeStep);
        flock.getPosition().add(tmp);
    }

    @Override
    public List<Flock> getFlocks() {
        return flocks;
    }

    @Override
    public void forEach(Consumer<Flock> consumer) {
        flocks.forEach(consumer);
    }

    private void doUpdate() {
        if (rebuild != null) {
            if (rebuild.isDone()) {
                List<Cluster<Sticker>> clusters = getRebuildResult();
                // Keeps the old list so it can be handed back to the pool after the new list has
                // been assigned.
                List<Flock> oldFlocks = flocks;
                flockPool.nextGeneration();
                flocks = getFlocks(clusters);
                flockPool.retireAll(oldFlocks);
            }
        } else {
            // Only one job runs at a time: a new one is submitted only after the previous result
            // has been collected.
            rebuild = threadPoolService.submit(() -> clustering.calculate(stickers));
        }
    }

    private List<Cluster<Sticker>> getRebuildResult() {
        // Every path clears the job so a later tick can submit again. Failures are rethrown as
        // IllegalStateException, and an interrupt first restores the thread's interrupt flag.
        try {
            List<Cluster<Sticker>> clusters = rebuild.get();
            rebuild = null;
            return clusters;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            rebuild = null;
            throw new IllegalStateException("Interrupted while rebuilding flocks.", e);
        } catch (ExecutionException e) {
            rebuild = null;
            throw new IllegalStateException("Failed to rebuild flocks.", e.getCause());
        }
    }

    private List<Flock> getFlocks(List<Cluster<Sticker>> clusters) {
        List<Flock> flocks = new ArrayList<>(clusters.size());
        clusters.forEach(cluster -> {
            // Clusters of fewer than four stickers produce no flock; for example, clusters of
            // sizes 6, 3 and 4 give two flocks.
            if (cluster.size() >= MIN_STICKERS_PER_FLOCK) {
                flocks.add(FlockPool.create(cluster));
            }
        });
        return flocks;
    }

    @Override
    public void add(Sticker sticker) {
        stickers.add(sticker);
    }

    @Override
    public void remove(Sticker sticker) {
        stickers.remove(sticker);
    }

    @Override
    public void clear() {
        stickers.clear();
        flockPool.dispose();
        flocks = Collections.emptyList();
    }
}
