/*
 * Builds a fruit by reading a personality file from internal assets, rolling its traits, and
 * pairing it with a new job of the given type.
 */
package com.daltevex.frutiverse.ai.fruit;

import com.badlogic.gdx.Gdx;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.gamecore.json.Json;

public class FruitBuilder {

	private final Json json = new Json();

	public FruitBuilder() {
		// Registers the range-sampling reader, so each create call rolls fresh trait values.
		json.setSerializer(FruitPersonality.class, new FruitPersonality.Serializer());
	}

	public Fruit create(Fraction fraction, JobType jobType, String personalityJson) {
		FruitPersonality personality = json.fromJson(
				FruitPersonality.class,
				Gdx.files.internal(personalityJson)
		);
		Job job = new Job(jobType);
		return new Fruit(fraction, personality, job);
	}
}
