/*
 * Lists a fruit's possible jobs; FruitNeeds singles out MINER for faster mining growth.
 */
package com.daltevex.frutiverse.ai.fruit;

public enum JobType {
	FREELANCER,
	MINER,
	HAULER,
	TRADER,
	DIPLOMAT,
	MILITARY,
	PIRATE
}
