package com.daltevex.frutiverse.evolution.fight.control;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.gamecore.ai.neural.SANet;

/**
 * Behavior tree whose blackboard object is the given mind, a FightMind holding the network; its
 * root flies the ship by that network.
 */
public class FightBehavior extends BehaviorTree<BotMind> {

    public FightBehavior(BotMind mind, SANet network) {
        super();
        setObject(mind);
        addChild(new NetworkPilot());
    }
}
