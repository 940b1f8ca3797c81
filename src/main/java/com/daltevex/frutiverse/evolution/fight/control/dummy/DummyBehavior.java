package com.daltevex.frutiverse.evolution.fight.control.dummy;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;

/**
 * Behavior tree whose blackboard object is the given mind and whose root is the attack task.
 */
public class DummyBehavior extends BehaviorTree<BotMind> {

    public DummyBehavior(BotMind mind, Task<BotMind> attack) {
        super();

        setObject(mind);
        addChild(attack);
    }
}
