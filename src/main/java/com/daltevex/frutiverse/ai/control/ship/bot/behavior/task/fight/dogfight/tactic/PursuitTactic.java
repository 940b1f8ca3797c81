/*
 * Chases the opponent in two phases: FLANK steers to a point beside the target and CHASE to a
 * point behind it. The tactic switches to CHASE when data reports PURSUING and back to FLANK on
 * HEAD_ON. Each phase recomputes its inner PositionProvider before calling steering, because
 * steering reads that object's position as its target. onStart rolls the trail and flank distances
 * and picks the first phase; only CHASE manages the boost.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.ai.PositionProvider;

import lombok.Getter;

/**
 * Pursuit tactic - chase and close in on a fleeing opponent.
 */
public class PursuitTactic extends Tactic {

	private static final int FLANK = 0;
	private static final int CHASE = 1;

	private final FlowFieldSteering<PositionProvider> steering;
	private final FlankPosition flankPosition = new FlankPosition();
	private final ChasePosition chasePosition = new ChasePosition();

	/**
	 * Trailing distance behind the target, 3.5 to 5.5 units.
	 */
	private float optimalDst;
	/**
	 * Sideways offset for flanking, 4.5 to 6.5 minus aggressiveness; at aggressiveness 1 the range
	 * is 3.5 to 5.5.
	 */
	private float flankDst;

	public PursuitTactic(OpponentData data, BotMind mind) {
		super(data, mind);

		steering = new FlowFieldSteering<>(new ObstacleFlowField(null, true, 0));
	}

	@Override
	protected void onStart() {
		steering.setShip(getObject().getShip());
		steering.setDecelerationRadius(0.1f);
		steering.setMaxPredictionTime(0.3f);

		optimalDst = MathUtils.random(3.5f, 5.5f);
		flankDst = MathUtils.random(4.5f, 6.5f) - getPersonality().getAggressiveness();

		// The starting phase and the steering target are set together; every later phase change
		// also swaps the target.
		if (data.getPosition() == OpponentData.Position.PURSUING) {
			setCurrentPhase(CHASE);
			steering.setTarget(chasePosition);
		} else {
			setCurrentPhase(FLANK);
			steering.setTarget(flankPosition);
		}
	}

	@Override
	protected float getMaxDuration() {
		return MathUtils.random(15f, 25f);
	}

	@Override
	protected Task.Status doExecute(float dt) {
		if (getCurrentPhase() == FLANK) {
			flankPosition.calculate();
			steering.calculate(getObject().getControl());

			// Switch to chase if now behind
			if (data.getPosition() == OpponentData.Position.PURSUING) {
				setCurrentPhase(CHASE);
				steering.setTarget(chasePosition);
			}
		} else {
			chasePosition.calculate();
			steering.calculate(getObject().getControl());

			handleBoost();

			// Switch to flank if head-on
			if (data.getPosition() == OpponentData.Position.HEAD_ON) {
				setCurrentPhase(FLANK);
				steering.setTarget(flankPosition);
			}
		}

		return Task.Status.RUNNING;
	}

	private void handleBoost() {
		// Boosts only to catch up: source speed under 90% of the target's, energy above 0.45 minus
		// 0.1 times fighter, not charging, and not CLOSE. Example: target at 10 and source at 8.5
		// boosts, since 8.5 is less than 9.
		float sourceVel = data.getSource().getLinearVelocity().len();
		float targetVel = data.getTarget().getLinearVelocity().len();

		boolean hasEnergy = data.getEnergyPercent() > 0.45f - 0.1f * getPersonality().getFighter();
		boolean boost = hasEnergy && !data.isCharging() && sourceVel < 0.9f * targetVel;
		getObject().getControl().setBoost(boost && data.getDistance() != OpponentData.Distance.CLOSE);
	}

	@Override
	public float calculateWeight() {
		FruitPersonality personality = getPersonality();
		float weight = 0;

		// Good when behind or flanking
		if (data.getPosition() == OpponentData.Position.PURSUING) {
			weight += 20f;
		} else if (data.getPosition() == OpponentData.Position.FLANKING
				|| data.getPosition() == OpponentData.Position.PARALLEL) {
			weight += 15f;
		}

		// Good when able to keep up with target
		float speedRatio = data.getSpeedRatio();
		if (speedRatio > 0.7f) {
			weight += 5f;
		}

		// Aggressiveness bonus
		weight += 5f * personality.getAggressiveness();

		return weight;
	}

	/**
	 * Target beside the opponent, on whichever side is nearer to the source ship.
	 */
	private class FlankPosition implements PositionProvider {

		@Getter
		private final Vector2 position = new Vector2();
		private final Vector2 left = new Vector2();
		private final Vector2 right = new Vector2();
		private final Vector2 offset = new Vector2();

		public void calculate() {
			// calcSide writes into position and returns it, so each result is copied out before
			// the next call overwrites it.
			left.set(calcSide(-1));
			right.set(calcSide(1));

			if (data.getSource().getDistance(left) < data.getSource().getDistance(right)) {
				position.set(left);
			} else {
				position.set(right);
			}
		}

		private Vector2 calcSide(int side) {
			TargetObject target = data.getTarget();

			// A (0, ±flankDst) offset rotated by the target heading lies perpendicular to its
			// nose. A 0.2 s velocity lead and the prediction are added to it.
			offset.set(0, side * flankDst)
					.rotateRad(target.getAngleRad());
			position.set(target.getLinearVelocity())
					.scl(0.2f)
					.add(offset)
					.add(data.getPrediction());
			return position;
		}
	}

	private class ChasePosition implements PositionProvider {

		@Getter
		private final Vector2 position = new Vector2();
		private final Vector2 offset = new Vector2();

		public void calculate() {
			TargetObject target = data.getTarget();

			// An (-optimalDst, 0) offset rotated by the target heading lies behind the target.
			// Like the flank point, it is led by 0.2 times the velocity from the prediction.
			offset.set(-optimalDst, 0)
					.rotateRad(target.getAngleRad());
			position.set(target.getLinearVelocity())
					.scl(0.2f)
					.add(offset)
					.add(data.getPrediction());
		}
	}
}
