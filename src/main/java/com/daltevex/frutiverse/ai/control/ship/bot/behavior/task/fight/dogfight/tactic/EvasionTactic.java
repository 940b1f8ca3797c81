/*
 * Drives a bot ship away from its dogfight opponent through a phase machine that doExecute runs
 * each tick. onStart binds the flow-field steering to the shared waypoint and rolls a random count
 * of zigzag legs and a starting side. When the legs run out, transitionAfterZigzag picks hiding
 * behind the best radar debris, a cruise-engine escape, or a plain run. The waypoint and tempVec
 * are scratch state shared by the phases, so each phase rewrites them before steering or rotating.
 * end stops any charging or active cruise engine, and calculateWeight scores how strongly the
 * situation calls for fleeing.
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
import com.daltevex.frutiverse.inventory.CruiseEngine;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;

/**
 * Evasion tactic - break contact and escape.
 *
 * This tactic takes several forms:
 * 1. Quick zigzag escape (always first)
 * 2. Hide behind debris (if available)
 * 3. Cruise charge away (if distance allows)
 * 4. Turn and run (default)
 */
public class EvasionTactic extends Tactic {

	/**
	 * Phase ids passed to setCurrentPhase and switched on in doExecute; CRUISE_CHARGE moves on to
	 * CRUISE_RUN only once charge reports completion.
	 */
	private static final int ZIGZAG = 0;
	private static final int HIDE = 1;
	private static final int CRUISE_CHARGE = 2;
	private static final int CRUISE_RUN = 3;
	private static final int RUN = 4;

	/**
	 * findBestDebris skips any debris with a smaller area than this.
	 */
	private static final float MIN_DEBRIS_AREA = 4f;

	private final FlowFieldSteering<PositionProvider> steering;
	/**
	 * Single steering target for every phase; the zigzag, hide and run phases rewrite its position
	 * instead of swapping targets.
	 */
	private final PlainPositionProvider waypoint = new PlainPositionProvider(Vector2.Zero);
	/**
	 * Scratch vector, reused for the debris drift offset and for the escape point fed to rotation.
	 */
	private final Vector2 tempVec = new Vector2();

	/**
	 * Zigzag legs left before transitionAfterZigzag runs.
	 */
	private int runs;
	/**
	 * Sign, +1 or -1, of the turn for the next zigzag leg.
	 */
	private int side;
	/**
	 * Arrival radius for a zigzag waypoint; pickWaypoint adds it to the leg length, so legs run 9
	 * to 11 units.
	 */
	private final float dstThreshold = 1f;
	/**
	 * Debris chosen by findBestDebris; it is null unless a hide attempt found one.
	 */
	private Debris hideDebris;

	public EvasionTactic(OpponentData data, BotMind mind) {
		super(data, mind);

		// The deceleration radius and prediction limit are set once here; onStart only rebinds the
		// ship and the target.
		steering = new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());
		steering.setDecelerationRadius(0);
		steering.setMaxPredictionTime(0.1f);
	}

	@Override
	protected void onStart() {
		Ship ship = getObject().getShip();
		steering.setShip(ship);
		steering.setTarget(waypoint);

		// Rolled on every start so repeated evasions differ: 2 to 4 legs, since
		// MathUtils.random(int, int) includes both bounds.
		runs = MathUtils.random(2, 4);
		side = MathUtils.randomSign();
		hideDebris = null;
		// The first leg is picked now so the first zigzag tick already has a target.
		pickWaypoint();
	}

	@Override
	public void end() {
		super.end();
		CruiseEngine cruiseEngine = getObject().getShip().getCruiseEngine();
		// Stopping here keeps a charge or cruise flight from outliving the tactic when it is
		// interrupted or times out.
		if (cruiseEngine.isActive() || cruiseEngine.isCharging()) {
			cruiseEngine.stop();
		}
	}

	@Override
	protected float getMaxDuration() {
		// Rerolled on each call, anywhere from 15 to 25 seconds.
		return MathUtils.random(15f, 25f);
	}

	@Override
	protected Task.Status doExecute(float dt) {
		switch (getCurrentPhase()) {
			case ZIGZAG:
				return executeZigzag();
			case HIDE:
				return executeHide();
			case CRUISE_CHARGE:
				return executeCruiseCharge(dt);
			case CRUISE_RUN:
				return executeCruiseRun(dt);
			case RUN:
				return executeRun();
		}
		return Task.Status.FAILED;
	}

	private Task.Status executeZigzag() {
		Ship ship = getObject().getShip();

		// Reaching within dstThreshold finishes a leg; with runs at 3, the third arrival triggers
		// the transition.
		float dst = ship.getDistance(waypoint);
		if (dst < dstThreshold) {
			runs--;
			if (runs <= 0) {
				transitionAfterZigzag();
			} else {
				pickWaypoint();
			}
		}

		// Steering still runs on the transition tick, toward whatever waypoint is left: a hide or
		// run-away point, or the reached zigzag point if CRUISE_CHARGE was chosen.
		steering.calculate(getObject().getControl());
		handleBoost();

		return Task.Status.RUNNING;
	}

	/**
	 * The order sets the preference: hide first, cruise only when the opponent is not CLOSE and
	 * energy allows a charge, and RUN otherwise.
	 */
	private void transitionAfterZigzag() {
		Ship ship = getObject().getShip();

		// Try to find debris to hide behind
		hideDebris = findBestDebris(ship);
		if (hideDebris != null) {
			setCurrentPhase(HIDE);
			updateHideWaypoint(ship);
			return;
		}

		// Try cruise escape if safe
		if (data.getDistance() != OpponentData.Distance.CLOSE &&
				ship.getCruiseEngine().hasEnergyForCharge()) {
			setCurrentPhase(CRUISE_CHARGE);
			return;
		}

		// Default: run
		setCurrentPhase(RUN);
		pickRunAwayTarget();
	}

	private Task.Status executeHide() {
		Ship ship = getObject().getShip();

		// If the debris dies, the tactic falls back to RUN with a fresh run-away point and skips
		// steering for this tick.
		if (hideDebris.isDead()) {
			// Debris destroyed, run
		setCurrentPhase(RUN);
		pickRunAwayTarget();
		return Task.Status.RUNNING;
		}

		// Recomputed every tick because both the debris and the opponent move.
		updateHideWaypoint(ship);
		steering.calculate(getObject().getControl());
		handleBoost();

		// Check if hidden enough
		if (ship.getDistance(waypoint) < 2f) {
			return Task.Status.SUCCEEDED;
		}

		return Task.Status.RUNNING;
	}

	private void updateHideWaypoint(Ship ship) {
		// The radii sum places the point just past the debris edge, on the side away from the
		// opponent. Example: debris at (10,0), opponent at (0,0), radii 3 and 1 gives (14,0) plus
		// 0.2 times the debris velocity.
		float length = hideDebris.getMaxRadius() + ship.getMaxRadius();
		// Account for debris movement
		tempVec.set(hideDebris.getLinearVelocity()).scl(0.2f);

		waypoint.getPosition()
				.set(hideDebris.getPosition())
				.sub(data.getTarget().getPosition())
				.setLength(length)
				.add(hideDebris.getPosition())
				.add(tempVec);
	}

	private Task.Status executeCruiseCharge(float dt) {
		Ship ship = getObject().getShip();
		CruiseEngine cruiseEngine = ship.getCruiseEngine();

		// Check if we're too close to charge safely
		if (data.getDistance() == OpponentData.Distance.CLOSE) {
			cruiseEngine.stop();
		setCurrentPhase(RUN);
		pickRunAwayTarget();
		return Task.Status.RUNNING;
		}

		// Check energy
		if (!cruiseEngine.hasEnergyForCharge()) {
			cruiseEngine.stop();
		setCurrentPhase(RUN);
		pickRunAwayTarget();
		return Task.Status.RUNNING;
		}

		// While charging, thrust is zeroed and the ship only turns to face the escape point, so it
		// starts the flight pointed away.
		boolean chargeComplete = cruiseEngine.charge(dt);

		ShipControl control = getObject().getControl();
		control.setThrustDirection(0, 0);

		// Point away from opponent
		computeEscapePoint(ship);
		control.setRotationTarget(tempVec);

		if (chargeComplete) {
			setCurrentPhase(CRUISE_RUN);
		}

		return Task.Status.RUNNING;
	}

	private Task.Status executeCruiseRun(float dt) {
		Ship ship = getObject().getShip();
		CruiseEngine cruiseEngine = ship.getCruiseEngine();

		// The flight ends when fly reports completion or the opponent reaches FAR; the engine is
		// stopped in both cases.
		boolean flightComplete = cruiseEngine.fly(dt);
		if (flightComplete || data.getDistance() == OpponentData.Distance.FAR) {
			cruiseEngine.stop();
			return Task.Status.SUCCEEDED;
		}

		ShipControl control = getObject().getControl();
		control.setThrustDirection(1, 0);

		computeEscapePoint(ship);
		control.setRotationTarget(tempVec);

		return Task.Status.RUNNING;
	}

	private Task.Status executeRun() {
		// Check if distance is safe
		if (data.getDistance() == OpponentData.Distance.FAR) {
			return Task.Status.SUCCEEDED;
		}

		steering.calculate(getObject().getControl());
		handleBoost();

		return Task.Status.RUNNING;
	}

	private void handleBoost() {
		Ship ship = getObject().getShip();
		FruitPersonality personality = getPersonality();

		// The energy floor drops with bravery: 0.3 at bravery 0, 0.2 at bravery 1. The boost is
		// also capped at 0.9 to 0.96 of max boost speed, depending on paranoia.
		boolean hasEnergy = ship.getEnergy().getAmountPercent() >
				0.3f - 0.1f * personality.getBravery();
		if (hasEnergy && !data.isCharging()) {
			float vel = ship.getLinearVelocity().len();
			if (vel < (0.9f + 0.06f * personality.getParanoia()) * ship.getMaxBoostSpeed()) {
				getObject().getControl().setBoost(true);
			}
		}
	}

	private void pickWaypoint() {
		Ship ship = getObject().getShip();

		// Each leg is 9 to 11 units long, angled 0.7 to 0.9 rad off the current heading toward
		// side.
		float dst = MathUtils.random(8f, 10f) + dstThreshold;
		float angle = MathUtils.random(0.7f, 0.9f);

		waypoint.getPosition().set(dst, 0)
				.setAngleRad(ship.getAngleRad())
				.rotateRad(side * angle)
				.add(ship.getPosition());

		// There is a 70% chance to flip sides, so legs mostly alternate left and right.
		side *= MathUtils.randomBoolean(0.7f) ? -1 : 1;
	}

	private void pickRunAwayTarget() {
		Ship ship = getObject().getShip();

		// Run directly away from opponent
		waypoint.getPosition()
				.set(ship.getPosition())
				.sub(data.getTarget().getPosition())
				.setLength(ship.getMaxBoostSpeed() * 2f)
				.add(ship.getPosition());
	}

	private void computeEscapePoint(Ship ship) {
		// A point 10 units beyond the ship, directly away from the opponent, used only as a
		// rotation target.
		tempVec.set(ship.getPosition())
				.sub(data.getTarget().getPosition())
				.setLength(10)
				.add(ship.getPosition());
	}

	private Debris findBestDebris(Ship ship) {
		// One-element arrays let the lambda update the best pick, since it cannot assign to
		// locals.
		final Debris[] best = {null};
		final float[] bestScore = {Float.NEGATIVE_INFINITY};

		ship.getRadar().forEachCloseType(Debris.class, debris -> {
			if (debris.getArea() < MIN_DEBRIS_AREA) return;

			float dst = ship.getDistance(debris);
			// Area counts 2 per unit and distance costs 3 per unit; area 10 at 2 units scores 14
			// and beats area 4 at 1 unit, which scores 5. Ties keep the earlier debris.
			float score = debris.getArea() * 2f - dst * 3f;

			if (score > bestScore[0]) {
				bestScore[0] = score;
				best[0] = debris;
			}
		});

		return best[0];
	}

	@Override
	public float calculateWeight() {
		FruitPersonality personality = getPersonality();
		float weight = 0;

		// High HP loss
		float hp = data.getHpPercent();
		if (hp < 0.3f) {
			weight += 25f;
		} else if (hp < 0.5f) {
			weight += 15f;
		}

		// Low energy
		if (data.getEnergyPercent() < 0.2f) {
			weight += 10f;
		}

		// Outnumbered
		int attackerCount = data.getAttackerCount();
		if (attackerCount > 1) {
			weight += 10f * (attackerCount - 1);
		}

		// Personality
		weight += 5f * personality.getParanoia();
		weight -= 5f * personality.getBravery();

		return weight;
	}
}
