/*
 * Lazily built singleton pool of Flock objects that delays reuse. create obtains a flock and fills
 * it from a cluster. retireAll queues a batch tagged with the current generation, and
 * nextGeneration advances the counter and frees every batch that is old enough back into the pool.
 * Public mutators synchronize on the instance. dispose returns every retired batch and then clears
 * the pool.
 */
package com.daltevex.frutiverse.ai.control.sticker;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.daltevex.clustering.Cluster;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class FlockPool extends Pool<Flock> implements Disposable {
  private static FlockPool instance;
  /**
   * A batch retired in generation g goes back to the pool once generation reaches g + 4.
   */
  private static final int REUSE_DELAY_GENERATIONS = 4;
  /**
   * FIFO queue. Batches are added with non-decreasing generations, so freeReusable can stop at the
   * first batch that is too young.
   */
  private final Queue<RetiredFlocks> retired = new ArrayDeque<>();
  private long generation;

  private FlockPool() {
    // Initial capacity 32; the pool keeps at most 512 free objects.
    super(32, 512);
  }

  public static synchronized FlockPool getInstance() {
    if (instance == null) {
      instance = new FlockPool();
    }
    return instance;
  }

  public static Flock create(Cluster<Sticker> cluster) {
    return getInstance().doCreate(cluster);
  }

  private synchronized Flock doCreate(Cluster<Sticker> cluster) {
    Flock out = obtain();
    out.init(cluster);
    return out;
  }

  synchronized public void nextGeneration() {
    generation++;
    freeReusable();
  }

  /**
   * An empty list queues nothing. The list is copied, so the caller may reuse it. Ready batches
   * are freed in either case.
   */
  synchronized public void retireAll(List<Flock> flocks) {
    if (!flocks.isEmpty()) {
      retired.add(new RetiredFlocks(flocks, generation));
    }
    freeReusable();
  }

  @Override
  protected Flock newObject() {
    return new Flock();
  }

  @Override
  synchronized public void dispose() {
    // Frees every retired flock regardless of age. clear then drops all free objects, and the
    // generation restarts at zero.
    while (!retired.isEmpty()) {
      retired.remove().flocks.forEach(flock -> super.free(flock));
    }
    generation = 0L;
    clear();
  }

  private void freeReusable() {
    while (!retired.isEmpty()) {
      RetiredFlocks peek = retired.peek();
      // Example: a batch retired at generation 5 is kept at generation 8 (age 3) and freed at
      // generation 9 (age 4).
      if (generation - peek.generation < REUSE_DELAY_GENERATIONS) {
        return;
      }
      retired.remove().flocks.forEach(flock -> super.free(flock));
    }
  }

  private static class RetiredFlocks {
    private final List<Flock> flocks;
    private final long generation;

    private RetiredFlocks(List<Flock> flocks, long generation) {
      this.flocks = new ArrayList<>(flocks);
      this.generation = generation;
    }
  }

}
