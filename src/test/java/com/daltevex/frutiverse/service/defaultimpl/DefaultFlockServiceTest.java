/*
 * Tests the default flock service, which builds flocks from stickers using the thread pool, and
 * the default thread pool's handling of one Callable submitted twice while queued. The flock test
 * works in the headless context and clears the service and unregisters the context in finally, so
 * later tests don't inherit its stickers. The pool test makes its own pool and disposes it in
 * finally, whether or not the assertions hold.
 */
package com.daltevex.frutiverse.service.defaultimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.core.Headless;
import com.daltevex.frutiverse.core.HeadlessContext;
import com.daltevex.frutiverse.service.FlockService;
import com.daltevex.frutiverse.service.ThreadPoolService;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.gamecore.context.ContextManager;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DefaultFlockServiceTest {

    @Test
    void buildsFlocksFromStickerGroupsOnThePool() throws Exception {
        HeadlessContext context = Headless.context();
        FlockService service = ContextManager.getService(FlockService.class);
        try {
            // Five stickers close together make a flock; three elsewhere are too few.
            for (int i = 0; i < 5; i++) {
                // Five stickers at x = 0, 0.5, 1, 1.5 and 2 form the group expected to flock.
                service.add(sticker(i * 0.5f, 0));
            }
            for (int i = 0; i < 3; i++) {
                // Three stickers at x = 50 to 51, too few to form a flock.
                service.add(sticker(50 + i * 0.5f, 0));
            }

            for (int i = 0; i < 100 && service.getFlocks().isEmpty(); i++) {
                // Updates and short sleeps let the pooled work finish; up to 100 rounds, about one
                // second of wall time.
                service.update(0.5f);
                Thread.sleep(10);
            }

            List<Flock> flocks = service.getFlocks();
            assertEquals(1, flocks.size());
            assertEquals(5, flocks.get(0).getSize());
            // The expected x of 1 is the mean of the five x values: 5 / 5 = 1.
            assertEquals(1f, flocks.get(0).getPosition().x, 1e-4f);
        } finally {
            service.clear();
            ContextManager.unregister(context);
        }
    }

    @Test
    void taskSubmittedWhileAnEqualOneWaitsCompletesWithIt() throws Exception {
        ThreadPoolService pool = new DefaultThreadPoolService();
        try {
            // Every worker is kept busy, so the next submissions wait in the queue.
            CountDownLatch release = new CountDownLatch(1);
            // One blocking task per processor, which the test expects to occupy every worker.
            for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
                pool.submit(() -> {
                    release.await();
                    return null;
                });
            }
            // The same Callable instance goes in twice, both times while the workers are still
            // blocked.
            Callable<String> task = () -> "done";
            Future<String> waiting = pool.submit(task);
            Future<String> duplicate = pool.submit(task);
            release.countDown();

            // Both futures must return the result within 5 s after the release.
            assertEquals("done", waiting.get(5, TimeUnit.SECONDS));
            assertEquals("done", duplicate.get(5, TimeUnit.SECONDS));
        } finally {
            pool.dispose();
        }
    }

    private static Sticker sticker(float x, float y) {
        Sticker sticker = new Sticker();
        // Sets the position in place through the returned vector.
        sticker.getPosition().set(x, y);
        return sticker;
    }
}
