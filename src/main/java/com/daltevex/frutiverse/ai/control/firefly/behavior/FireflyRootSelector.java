/*
 * Root of the firefly behaviour tree, built on DynamicWeightSelector with three child tasks:
 * attacking the recorded attacker, keeping debris in orbit and roaming the system.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior;

import com.daltevex.frutiverse.ai.control.firefly.behavior.task.AttackAttacker;
import com.daltevex.frutiverse.ai.control.firefly.behavior.task.maintain.MaintainDebrisOrbit;
import com.daltevex.frutiverse.ai.control.firefly.behavior.task.roam.RoamSystem;
import com.daltevex.gamecore.ai.behavior.DynamicWeightSelector;

public class FireflyRootSelector extends DynamicWeightSelector<FireflyMind> {

	public FireflyRootSelector(FireflyMind mind) {
		super();

		addChildToTask(new AttackAttacker(mind));
		addChildToTask(new MaintainDebrisOrbit(mind));
		addChildToTask(new RoamSystem());
	}

	@Override
	public void start() {
		super.start();
	}
}
