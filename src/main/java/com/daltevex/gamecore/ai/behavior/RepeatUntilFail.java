package com.daltevex.gamecore.ai.behavior;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.decorator.Repeat;
import com.badlogic.gdx.ai.utils.random.ConstantIntegerDistribution;

/**
 * Enhanced version of {@link Repeat} where loop finishes on failure of child {@link Task}.
 */
public class RepeatUntilFail<E> extends Repeat<E> {

    public RepeatUntilFail(Task<E> child) {
        this(child, 1);
    }

    public RepeatUntilFail(Task<E> child, int times) {
        super(new ConstantIntegerDistribution(times), child);
    }

    @Override
    public void childFail(Task<E> runningTask) {
        // Child failure ends the loop successfully, so failing is the normal way out.
        success();
        loop = false;
    }

    @Override
    public void childSuccess(Task<E> runningTask) {
    }

}
