/*
 * Behavior tree holding one root task and a blackboard object set at construction; disposing the
 * tree disposes the root when the root is Disposable.
 */
package com.daltevex.gamecore.ai.behavior;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Disposable;

public class SimpleBehaviorTree<T> extends BehaviorTree<T> implements Disposable {

    protected final Task<T> root;

    public SimpleBehaviorTree(Task<T> root, T object) {
        setObject(object);
        this.root = root;
        addChild(root);
    }

    @Override
    public void dispose() {
        if (root instanceof Disposable) {
            ((Disposable) root).dispose();
        }
    }

}
