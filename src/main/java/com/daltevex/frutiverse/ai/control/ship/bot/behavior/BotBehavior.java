/*
 * Behavior tree for a bot whose single child, RootSelector, chooses tasks; changeTask and dispose
 * are forwarded to it.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.utils.Disposable;

public class BotBehavior extends BehaviorTree<BotMind> implements Disposable {
    private final RootSelector root;

    public BotBehavior(BotMind mind) {
        setObject(mind);
        root = new RootSelector(mind);
        addChild(root);
    }

    @Override
    public void end() {
        resetTask();
    }

    public void changeTask(Class<?> task) {
        root.changeTask(task);
    }

    @Override
    public void dispose() {
        root.dispose();
    }
}
