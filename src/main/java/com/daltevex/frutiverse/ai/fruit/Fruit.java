/*
 * Holds one fruit's fixed identity (fraction, generated name, personality, job and needs) plus a
 * mutable pips count. Lombok generates getters, a setter only for pips, and equals and hashCode
 * built from the final fields.
 */
package com.daltevex.frutiverse.ai.fruit;

import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.fruit.name.FruitName;
import com.daltevex.frutiverse.ai.fruit.name.FruitNameGenerator;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
public class Fruit {

	private final Fraction fraction;
	private final FruitName name;
	private final FruitPersonality personality;
	private final Job job;
	private final FruitNeeds needs;
	// Left out of equals and hashCode: fruits key the relationship maps, and trading changes pips.
	@EqualsAndHashCode.Exclude
	private int pips;

	public Fruit(Fraction fraction,
				 FruitPersonality personality,
				 Job job) {
		this.fraction = fraction;
		this.personality = personality;
		this.job = job;
		// Needs keep the same personality and job objects as the fruit, so later needs updates
		// read those shared instances.
		this.needs = new FruitNeeds(personality, job);
		this.name = FruitNameGenerator.generate(fraction);
	}
}
