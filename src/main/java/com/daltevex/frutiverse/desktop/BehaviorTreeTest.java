/*
 * Runs a small gdx-ai behavior tree for 20 steps and prints what happens, to show how a
 * weight-driven selector and a guarded leaf behave. The root selector holds two leaf tasks whose
 * weights depend on how many times the root has started, so the favoured child swaps from one run
 * to the next. Every task reads and writes one shared Mind object, both through the static field
 * and as the tree's blackboard. The root resets the shared counter on each start, and the leaves
 * fail or succeed once that counter reaches a threshold.
 */
package com.daltevex.frutiverse.desktop;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.branch.Parallel;
import com.daltevex.gamecore.ai.behavior.CompositeGuard;
import com.daltevex.gamecore.ai.behavior.DynamicWeightSelector;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

import java.util.Iterator;

public class BehaviorTreeTest {
    /**
     * The same instance is passed to the tree as its blackboard, so getObject() in NumberGuard and
     * the static field always refer to one object.
     */
    private static final Mind mind = new Mind();

    public static void main(String[] args) {
        BehaviorTree<Mind> tree = new BehaviorTree<>(new RootSelector(), mind);

        for (int i = 0; i < 20; i++) {
            System.out.println("Step " + i);
            tree.step();
        }
    }

    /**
     * run counts root starts and drives the weights; i counts leaf executions since the last root
     * start and drives the leaves' end states.
     */
    private static class Mind {
        int run = 0;
        int i = 0;
    }

    private static class ParallelTask extends Parallel<Mind> implements WeightCalculator {

        public ParallelTask() {
            super(new TaskOne(), new TaskTwo());
        }

        @Override
        public void start() {
            // Overrides Parallel's start so that every child is started before the first run.
            children.forEach(task -> task.start());
        }

        /**
         * Runs children in order: the first child not left RUNNING sets this task's status and
         * stops the loop, and if all stay RUNNING the status remains RUNNING.
         */
        @Override
        public void run() {
            status = Status.RUNNING;
            Iterator<Task<Mind>> children = this.children.iterator();
            while (children.hasNext()) {
                Task<Mind> child = children.next();
                child.run();
                Status s = child.getStatus();
                if (s != Status.RUNNING) {
                    status = s;
                    return;
                }
            }
        }

        @Override
        public float calculateWeight() {
            return 0;
        }
    }

    private static class RootSelector extends DynamicWeightSelector<Mind> {
        public RootSelector() {
            super(new TaskOne(), new TaskTwo());
        }

        /**
         * Increments run before the selector starts, so the children see the new parity when
         * weights are worked out; i is reset to 0 so each run counts from zero.
         */
        @Override
        public void start() {
            System.out.println("Start " + mind.run);
            mind.run++;
            mind.i = 0;
            super.start();
        }
    }

    private static class TaskOne extends LeafTask<Mind> implements WeightCalculator {
        private int i = 0;

        public TaskOne() {
        }


        @Override
        public float calculateWeight() {
            // Opposite sign to TaskTwo: on an odd run this one weighs 10 and TaskTwo weighs -10,
            // and on an even run the values swap.
            return (mind.run % 2 == 0 ? -10f : 10f);
        }

        @Override
        public void start() {
            // Each start resets the local counter and installs a new guard built from two
            // NumberGuards with limits 2 and 1.
            i = 0;
            setGuard(new CompositeGuard<>(
                    new NumberGuard(2),
                    new NumberGuard(1)
            ));
        }

        @Override
        public Status execute() {
            System.out.println(" One " + mind.i + " " + i);
            mind.i++;
            i++;
            // mind.i is incremented before the check, so starting from 0 this returns RUNNING four
            // times and FAILED on the fifth call, when mind.i becomes 5.
            return mind.i < 5 ? Status.RUNNING : Status.FAILED;
        }

        @Override
        protected Task<Mind> copyTo(Task<Mind> task) {
            return null;
        }
    }

    private static class NumberGuard extends LeafTask<Mind> {
        private final int stop;

        private NumberGuard(int stop) {
            this.stop = stop;
        }

        @Override
        public Status execute() {
            System.out.println("GUUUUUUU");
            // Succeeds while the shared counter is at or below the limit; for example, with limit
            // 1 it fails once i reaches 2.
            return getObject().i <= stop ? Status.SUCCEEDED : Status.FAILED;
        }

        @Override
        protected Task<Mind> copyTo(Task<Mind> task) {
            return null;
        }

    }

    private static class TaskTwo extends LeafTask<Mind> implements WeightCalculator {
        private int i = 0;

        @Override
        public float calculateWeight() {
            return (mind.run % 2 == 0 ? 10f : -10f);
        }

        @Override
        public void start() {
            i = 0;
        }

        @Override
        public Status execute() {
            System.out.println(" Two " + mind.i + " " + i);
            mind.i++;
            i++;
            // From a fresh start this returns RUNNING five times and SUCCEEDED on the sixth call,
            // when mind.i reaches 6.
            return mind.i < 6 ? Status.RUNNING : Status.SUCCEEDED;
        }

        @Override
        protected Task<Mind> copyTo(Task<Mind> task) {
            return null;
        }
    }
}
