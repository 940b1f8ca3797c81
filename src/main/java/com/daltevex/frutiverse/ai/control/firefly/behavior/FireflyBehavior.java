/*
 * Behaviour tree whose blackboard is the FireflyMind, with one FireflyRootSelector child; end is
 * overridden to reset the tree's tasks.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.utils.Disposable;

public class FireflyBehavior extends BehaviorTree<FireflyMind> implements Disposable {

	private final FireflyRootSelector root;

	public FireflyBehavior(FireflyMind mind) {
		setObject(mind);
		root = new FireflyRootSelector(mind);
		addChild(root);
	}

	@Override
	public void end() {
		resetTask();
	}

	@Override
	public void dispose() {
	}

}
