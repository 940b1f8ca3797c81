/*
 * Behavior tree for the player's ship: it binds the mind as the tree's object and puts one
 * RootSelector under it, passing disposal on to that selector.
 */
package com.daltevex.frutiverse.ai.control.ship.player.behavior;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.utils.Disposable;

public class PlayerBehavior extends BehaviorTree<PlayerMind> implements Disposable {
    private final RootSelector root;

    public PlayerBehavior(PlayerMind mind) {
        setObject(mind);
        root = new RootSelector(mind);
        addChild(root);
    }

    @Override
    public void dispose() {
        root.dispose();
    }
}
