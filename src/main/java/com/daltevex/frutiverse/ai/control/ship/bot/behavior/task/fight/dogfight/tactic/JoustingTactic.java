/*
 * Makes the bot joust in a loop: it boosts at the opponent's predicted position, passes once
 * within 2 units, then turns back and charges again when facing the opponent. Steering targets a
 * provider bound to data.getPrediction, so every tick follows the latest prediction. doExecute
 * itself never finishes; it returns RUNNING in every phase. calculateWeight favors head-on
 * geometry, range and bravery.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PositionProvider;

/**
 * Jousting tactic - high-speed head-on attacks.
 * Charge at opponent, pass it, turn around and repeat.
 */
public class JoustingTactic extends Tactic {

	private static final int CHARGE = 0;
	private static final int PASS = 1;
	private static final int TURN_BACK = 2;

	private final FlowFieldSteering<PositionProvider> steering;
	/**
	 * Method reference that reads data's prediction on every call, so the target never goes stale.
	 */
	private final PositionProvider prediction;

	/**
	 * Set when entering PASS; PASS waits for it before moving to TURN_BACK.
	 */
	private boolean passedClose;

	public JoustingTactic(OpponentData data, BotMind mind) {
		super(data, mind);

		steering = new FlowFieldSteering<>(new ObstacleFlowField(null, true, 0));
		prediction = data::getPrediction;
	}

	@Override
	protected void onStart() {
		steering.setShip(getObject().getShip());
		steering.setTarget(prediction);
		steering.setDecelerationRadius(0);
		steering.setMaxPredictionTime(0.3f);
		passedClose = false;
	}

	@Override
	protected float getMaxDuration() {
		return MathUtils.random(15f, 25f);
	}

	@Override
	protected Task.Status doExecute(float dt) {
		Ship ship = getObject().getShip();
		float dstToTarget = ship.getDistance(data.getTarget());

		if (getCurrentPhase() == CHARGE) {
			// Accelerate toward opponent
			steering.calculate(getObject().getControl());
			// Boosts for the whole charge unless data reports charging.
			getObject().getControl().setBoost(!data.isCharging());

			// Check if close enough to pass
			if (dstToTarget < 2f) {
				passedClose = true;
				setCurrentPhase(PASS);
			}
		} else if (getCurrentPhase() == PASS) {
			// Continue until past the opponent
			if (dstToTarget > 2f && passedClose) {
				setCurrentPhase(TURN_BACK);
				passedClose = false;
			}
		} else {
			// Turn back toward opponent
			steering.calculate(getObject().getControl());

			// Once the bearing to the opponent is under 0.3 rad, the next charge starts.
			float bearing = Math.abs(ship.getBearingToTarget(data.getTarget()));
			if (bearing < 0.3f) {
				setCurrentPhase(CHARGE);
			}
		}

		return Task.Status.RUNNING;
	}

	@Override
	public float calculateWeight() {
		FruitPersonality personality = getPersonality();
		float weight = 0;

		// Good when targeting head-on
		if (data.getPosition() == OpponentData.Position.HEAD_ON) {
			weight += 20f;
		}

		// Good at range to start approach
		if (data.getDistance() == OpponentData.Distance.FAR) {
			weight += 5f;
		}

		// Bravery bonus
		weight += 5f * personality.getBravery();

		return weight;
	}
}
