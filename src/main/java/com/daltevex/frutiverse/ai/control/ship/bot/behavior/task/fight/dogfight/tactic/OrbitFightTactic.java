/*
 * Circles the opponent in two phases: CLOSE_IN follows the flow field toward the predicted
 * position, and ORBIT thrusts sideways while aiming at that prediction. onStart picks the starting
 * phase from distance and randomizes the orbit direction and a 3 to 5 s timer that flips it. The
 * phases switch with hysteresis on bearing: ORBIT starts under 1 rad and is left above 1.5 rad.
 * Orbiting is also left when the opponent is FAR or a gravity source is near.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.gamecore.ai.PositionProvider;

/**
 * Orbit fight tactic - orbit around opponent at close range.
 * If further away, get closer first, then orbit.
 */
public class OrbitFightTactic extends Tactic {

	private static final int CLOSE_IN = 0;
	private static final int ORBIT = 1;

	private final FlowFieldSteering<PositionProvider> steering;
	private final PositionProvider prediction;
	private final Vector2 targetPos = new Vector2();

	/**
	 * Sign of the sideways thrust; it flips whenever dirChangeTimer runs out.
	 */
	private int dir;
	private float dirChangeTimer;

	public OrbitFightTactic(OpponentData data, BotMind mind) {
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

		dir = MathUtils.randomSign();
		dirChangeTimer = MathUtils.random(3f, 5f);

		if (data.getDistance() == OpponentData.Distance.FAR) {
			setCurrentPhase(CLOSE_IN);
		} else {
			setCurrentPhase(ORBIT);
		}
	}

	@Override
	protected float getMaxDuration() {
		return MathUtils.random(15f, 25f);
	}

	@Override
	protected Task.Status doExecute(float dt) {
		if (getCurrentPhase() == CLOSE_IN) {
			// Approach the predicted opponent position
			steering.calculate(getObject().getControl());

			// Check if in strafe zone
			float bearing = Math.abs(data.getSource().getBearingToTarget(data.getTarget()));
			// All three must hold to start orbiting; the 1 rad entry is tighter than the 1.5 rad
			// exit, so small bearing swings do not toggle phases.
			if (data.getDistance() != OpponentData.Distance.FAR
					&& !isNearGravitySource()
					&& bearing < 1f) {
				setCurrentPhase(ORBIT);
			}
		} else {
			float bearing = Math.abs(data.getSource().getBearingToTarget(data.getTarget()));
			if (data.getDistance() == OpponentData.Distance.FAR
					|| isNearGravitySource()
					|| bearing > 1.5f) {
				setCurrentPhase(CLOSE_IN);
				return Task.Status.RUNNING;
			}

			// Change orbit direction
			dirChangeTimer -= dt;
			if (dirChangeTimer <= 0) {
				dir *= -1;
				dirChangeTimer = MathUtils.random(3f, 5f);
			}

			targetPos.set(data.getPrediction());

			// The first thrust component is 0 except at CLOSE range, where it is -1; the second,
			// dir, gives the circling drift.
			int x = 0;
			if (data.getDistance() == OpponentData.Distance.CLOSE) {
				x = -1;
			}

			ShipControl control = getObject().getControl();
			control.setThrustDirection(x, dir);
			control.setRotationTarget(targetPos);
		}

		return Task.Status.RUNNING;
	}

	@Override
	public float calculateWeight() {
		FruitPersonality personality = getPersonality();
		float weight = 0;

		// Best at close range
		if (data.getDistance() == OpponentData.Distance.OPTIMAL) {
			weight += 15f;
		} else if (data.getDistance() == OpponentData.Distance.CLOSE) {
			weight += 8f;
		}

		// Enough HP to stay close
		if (data.getHpPercent() > 0.4f) {
			weight += 5f;
		}

		// Non-aggressive bots prefer this
		weight += 7f * (1f - personality.getAggressiveness());

		return weight;
	}
}
