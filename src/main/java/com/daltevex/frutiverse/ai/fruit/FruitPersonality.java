/*
 * Holds a fruit's nine trait values and reads them from JSON. Lombok supplies accessors, a builder
 * and both constructors. The nested Serializer reads each trait as a two-number range and takes
 * one random draw per trait, in the order the builder calls list them.
 */
package com.daltevex.frutiverse.ai.fruit;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.daltevex.gamecore.utils.RandomGenerator;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FruitPersonality {

	private float fighter;
	private float bravery;
	private float aggressiveness;
	private float greed;
	private float sociability;
	private float curiosity;
	private float loyalty;
	private float morality;
	private float paranoia;

	public static class Serializer extends Json.ReadOnlySerializer<FruitPersonality> {

		/**
		 * One generator per serializer instance, so every fruit made by the same builder draws
		 * from one sequence.
		 */
		private final RandomGenerator rng = new RandomGenerator();

		@Override
		public FruitPersonality read(Json json,
									 JsonValue jsonData,
									 Class type) {
			return FruitPersonality.builder()
					.fighter(readValue(json, jsonData, "fighter"))
					.bravery(readValue(json, jsonData, "bravery"))
					.aggressiveness(readValue(json, jsonData, "aggressiveness"))
					.greed(readValue(json, jsonData, "greed"))
					.sociability(readValue(json, jsonData, "sociability"))
					.curiosity(readValue(json, jsonData, "curiosity"))
					.loyalty(readValue(json, jsonData, "loyalty"))
					.morality(readValue(json, jsonData, "morality"))
					.paranoia(readValue(json, jsonData, "paranoia"))
					.build();
		}

		// Each trait is stored as a (min, max) range; a random value within it is picked.
		private float readValue(Json json,
								JsonValue jsonData,
								String name) {
			// The entry is read as a Vector2 whose x and y become the bounds; for example, x 0.2
			// and y 0.6 give a curiosity somewhere in that span.
			Vector2 range = json.readValue(name, Vector2.class, jsonData);
			return rng.random(range.x, range.y);
		}
	}
}
