/*
 * Tracks a fruit's exploration and mining needs, each held between 0 and 100, starting at a random
 * level and rising with time. Exploration growth scales with curiosity, and mining grows twenty
 * times faster for miners than for any other job.
 */
package com.daltevex.frutiverse.ai.fruit;

import com.badlogic.gdx.math.MathUtils;

import lombok.Getter;
import lombok.ToString;

@ToString(of = {"exploration", "mining"})
public class FruitNeeds {

	private final FruitPersonality personality;
	private final Job job;

	@Getter
	private final int max = 100;
	@Getter
	private final Need exploration = new Need();
	@Getter
	private final Need mining = new Need();

	public FruitNeeds(FruitPersonality personality, Job job) {
		this.personality = personality;
		this.job = job;
		// Example: curiosity 0.4 and a roll of 5 start exploration at 1.5 * 5 = 7.5.
		exploration.change((personality.getCuriosity() + 1.1f) * MathUtils.random(1f, 10f));
		mining.change((job.getType() == JobType.MINER ? 2f : 0.1f) * MathUtils.random(1f, 10f));
	}

	public void update(float timeStep) {
		// With curiosity 0.4, a timeStep of 1 adds 0.15; growth stops once a need reaches max.
		exploration.change((personality.getCuriosity() + 1.1f) * 0.1f * timeStep);
		mining.change((job.getType() == JobType.MINER ? 2f : 0.1f) * 0.1f * timeStep);
	}

	public float getExplorationVal() {
		return exploration.value;
	}

	public float getMiningVal() {
		return mining.value;
	}

	public class Need {

		private float value;

		public void change(float delta) {
			// Clamping stops a negative delta from taking the value below zero.
			value = MathUtils.clamp(value + delta, 0, max);
		}

		@Override
		public String toString() {
			return Float.toString(value);
		}
	}
}
