/*
 * Wraps the roaming leaf task in a guarded decorator whose run guard is FireflyAttackCheck, and
 * reports a constant selection weight through WeightCalculator.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior.task.roam;

import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.firefly.behavior.FireflyMind;
import com.daltevex.frutiverse.ai.control.firefly.behavior.task.guard.FireflyAttackCheck;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class RoamSystem extends GuardedDecorator<FireflyMind> implements WeightCalculator {

    public RoamSystem() {
        setTask(new ExecuteRoamSystem());
        setRunGuard(new FireflyAttackCheck());
    }

    @Override
    public float calculateWeight() {
        // The weight is fixed and does not depend on any world state.
        return 1;
    }

    @Override
    protected Task<FireflyMind> copyTo(Task<FireflyMind> task) {
        return null;
    }

}
