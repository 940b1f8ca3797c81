package com.daltevex.frutiverse.evolution.fight.control;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.gamecore.ai.neural.SANet;

/**
 * Behavior tree whose blackboard object is the given mind; tasks reach the ship through it.
 */
public class FightBehavior extends BehaviorTree<BotMind> {

    public FightBehavior(BotMind mind, SANet network) {
        super();
        setObject(mind);
    }
}
