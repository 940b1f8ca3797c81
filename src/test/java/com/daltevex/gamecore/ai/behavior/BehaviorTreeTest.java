/*
 * Checks the project's DynamicWeightSelector, CompositeGuard and GuardedDecorator by running them
 * inside gdx-ai BehaviorTrees over a shared Log. Each test builds leaf Steps that append their
 * name to the log and return a fixed status, steps the tree once or more, then compares the logged
 * order and the final status. The expected lists show which children ran, which were skipped, and
 * when the start and end hooks fire.
 */
package com.daltevex.gamecore.ai.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BehaviorTreeTest {

    private static class Log {
        final List<String> runs = new ArrayList<>();
    }

    /**
     * Leaf that reports a fixed weight to the weight selector and, on execute, logs its name into
     * the tree's Log and returns its fixed status.
     */
    private static class Step extends LeafTask<Log> implements WeightCalculator {
        private final String name;
        private final float weight;
        private final Status result;

        Step(String name, float weight, Status result) {
            this.name = name;
            this.weight = weight;
            this.result = result;
        }

        @Override
        public float calculateWeight() {
            return weight;
        }

        @Override
        public Status execute() {
            getObject().runs.add(name);
            return result;
        }

        @Override
        protected Task<Log> copyTo(Task<Log> task) {
            return task;
        }
    }

    /**
     * A distinct Step subclass, so changeTask can pick it by exact class; weight 0 keeps it from
     * winning on weight against the 5 of the running step.
     */
    private static class Other extends Step {
        Other() {
            super("other", 0, Task.Status.SUCCEEDED);
        }
    }

    @Test
    void weightSelectorRunsTheHeaviestChildAndEndsWithItsResult() {
        Log log = new Log();
        // Weights 1, 5 and 3: only the child weighing 5 is executed.
        DynamicWeightSelector<Log> selector = new DynamicWeightSelector<>(
                new Step("light", 1, Task.Status.SUCCEEDED),
                new Step("heavy", 5, Task.Status.FAILED),
                new Step("middle", 3, Task.Status.SUCCEEDED));
        BehaviorTree<Log> tree = new BehaviorTree<>(selector, log);

        tree.step();

        // The heaviest child fails and the selector fails with it; the others are not tried.
        assertEquals(List.of("heavy"), log.runs);
        assertEquals(Task.Status.FAILED, selector.getStatus());
    }

    @Test
    void weightSelectorSwitchesToAQueuedTaskByExactClass() {
        Log log = new Log();
        DynamicWeightSelector<Log> selector = new DynamicWeightSelector<>(
                new Step("running", 5, Task.Status.RUNNING), new Other());
        BehaviorTree<Log> tree = new BehaviorTree<>(selector, log);

        tree.step();
        // While the heavier child is RUNNING, changeTask(Other.class) queues a switch; the next
        // step runs Other instead of resuming the running child.
        selector.changeTask(Other.class);
        tree.step();

        assertEquals(List.of("running", "other"), log.runs);
        // String matches the class of no child, so changeTask rejects it.
        assertThrows(IllegalArgumentException.class, () -> selector.changeTask(String.class));
        // A child that does not implement WeightCalculator is rejected when the selector is built.
        assertThrows(IllegalArgumentException.class, () -> new DynamicWeightSelector<Log>(new LeafTask<Log>() {
            @Override
            public Status execute() {
                return Status.SUCCEEDED;
            }

            @Override
            protected Task<Log> copyTo(Task<Log> task) {
                return task;
            }
        }));
    }

    @Test
    void compositeGuardFailsOnTheFirstFailingGuardAndSkipsTheRest() {
        Log log = new Log();
        // Guards are checked in order; the second fails, so the third is never executed.
        CompositeGuard<Log> guard = new CompositeGuard<>(
                new Step("first", 0, Task.Status.SUCCEEDED),
                new Step("second", 0, Task.Status.FAILED),
                new Step("third", 0, Task.Status.SUCCEEDED));
        BehaviorTree<Log> tree = new BehaviorTree<>(guard, log);

        tree.step();

        assertEquals(List.of("first", "second"), log.runs);
        assertEquals(Task.Status.FAILED, guard.getStatus());
    }

    @Test
    void guardedChildIsSkippedWhileItsCompositeGuardFails() {
        Log log = new Log();
        Step guarded = new Step("guarded", 9, Task.Status.SUCCEEDED);
        // The guarded step weighs 9, but a plain gdx-ai Selector ignores weights and checks the
        // guard first; the failing check makes it move on to the fallback, so guarded never runs.
        guarded.setGuard(new CompositeGuard<>(new Step("check", 0, Task.Status.FAILED)));
        com.badlogic.gdx.ai.btree.branch.Selector<Log> selector = new com.badlogic.gdx.ai.btree.branch.Selector<>(
                guarded, new Step("fallback", 0, Task.Status.SUCCEEDED));
        BehaviorTree<Log> tree = new BehaviorTree<>(selector, log);

        tree.step();

        assertEquals(List.of("check", "fallback"), log.runs);
    }

    @Test
    void tasksThatStopWhileTheirChildRunsEndIt() {
        Log log = new Log();
        // A one-element array lets the guard leaf read a flag that the test changes between steps.
        boolean[] pass = {true};
        Step running = new Step("running", 1, Task.Status.RUNNING) {
            @Override
            public void start() {
                getObject().runs.add("start");
            }

            @Override
            public void end() {
                getObject().runs.add("end");
            }
        };
        GuardedDecorator<Log> decorator = new GuardedDecorator<>(running, new LeafTask<Log>() {
            @Override
            public Status execute() {
                return pass[0] ? Status.SUCCEEDED : Status.FAILED;
            }

            @Override
            protected Task<Log> copyTo(Task<Log> task) {
                return task;
            }
        });
        BehaviorTree<Log> tree = new BehaviorTree<>(decorator, log);

        // Step one logs start and running; step two fails the guard, so only end is logged; step
        // three logs start and running again.
        tree.step();
        pass[0] = false;
        tree.step();
        pass[0] = true;
        tree.step();

        // The child cleans up when the guard stops it, and the next run starts it afresh.
        assertEquals(List.of("start", "running", "end", "start", "running"), log.runs);

        // A weight selector that stops itself ends its running child too.
        log.runs.clear();
        // The same running step is reused; calling fail() right after run makes the selector stop
        // itself while that child is still RUNNING.
        DynamicWeightSelector<Log> selector = new DynamicWeightSelector<>(running) {
            @Override
            public void run() {
                super.run();
                fail();
            }
        };
        new BehaviorTree<>(selector, log).step();
        assertEquals(List.of("start", "running", "end"), log.runs);
    }
}
