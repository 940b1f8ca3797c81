/*
 * Aims the beam weapon along its angle for its full range and ray casts the level to find the
 * nearest solid object. It then checks whether that object is the requested target and either
 * pushes debris toward a desired velocity or deals periodic damage. Both paths share fire(), which
 * keeps a lock on the current target and keeps the beam visible through short misses. stop()
 * clears the beam, and if fire() was not called since the previous stop it also drops the lock and
 * the attack timer, so it expects one call per step.
 */
package com.daltevex.frutiverse.ai.control.firefly;

import com.badlogic.gdx.ai.utils.Ray;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.daltevex.frutiverse.inventory.weapon.beam.BeamWeapon;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.frutiverse.solarsystem.physic.event.DirectDamage;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.renderer.RayCastRenderer;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.object.PhysicObject;

public class FireflyBeamWeaponController {

	/**
	 * Seconds the beam stays active after the ray stops hitting the locked target.
	 */
	private static final float OFF_TARGET_GRACE = 0.15f;

	private final EventBusService busService;
	private final LevelService levelService;
	private final Firefly firefly;
	private final BeamWeapon weapon;
	/**
	 * Scratch vector shared by applyVelocityCorrection and pushTarget; its contents are
	 * overwritten on every call.
	 */
	private final Vector2 force = new Vector2();
	private PhysicObject activeTarget;
	private float attackAcc;
	private float offTargetAcc;
	private boolean beamActive;
	private boolean firedLastFrame;

	public FireflyBeamWeaponController(Firefly firefly, BeamWeapon weapon) {
		this.busService = ContextManager.getEventBusService();
		this.levelService = ContextManager.getService(LevelService.class);
		this.firefly = firefly;
		this.weapon = weapon;
	}

	public void maintainOrbitVelocity(Debris debris, Vector2 desiredVelocity, float timeStep) {
		applyVelocityCorrection(debris, desiredVelocity, timeStep);
	}


	/**
	 * Returns false when the beam does not actually hit the debris, so no force is applied during
	 * the grace period.
	 */
	public boolean applyVelocityCorrection(Debris debris, Vector2 desiredVelocity, float timeStep) {

		if (!fire(debris, timeStep)) {
			return false;
		}

		force.set(desiredVelocity).sub(debris.getLinearVelocity());
		// A velocity error below 0.05 (0.0025 squared) counts as close enough and applies no
		// force.
		if (force.len2() < 0.0025f) {
			return true;
		}

		// Force is mass times velocity error over the correction time, capped at 0.65 times mass;
		// mass 2, error 1 and correction time 0.5 give 4, limited to 1.3.
		force.scl(debris.getMass() / firefly.getCorrectionTime());
		force.limit(debris.getMass() * .65f);
		debris.applyForceToCenter(force);
		// The debris has already received the force, so scaling it in place gives the firefly a
		// reaction push of 8 percent in the opposite direction.
		firefly.applyForceToCenter(force.scl(-0.08f));

		return true;
	}

	public void attack(PhysicObject target, float timeStep) {
		if (!fire(target, timeStep)) {
			return;
		}
		// Countdown timer: recoil 0.5 at step 0.2 fires at once (0 becomes -0.2, then 0.3), then
		// again on the third step (0.1, then -0.1, which becomes 0.4).
		attackAcc -= timeStep;
		if (attackAcc <= 0) {
			attackAcc += firefly.getRecoil();
			busService.post(new DirectDamage(firefly, target, firefly.getDamage()));
			pushTarget(target);
		}
	}

	public void stop() {
		// No fire since the last stop means the firefly stopped shooting for a full step, so a
		// later attack starts with a fresh lock and an immediate hit.
		if (!firedLastFrame) {
			resetBeamLock();
		}
		firedLastFrame = false;
		clearBeam();
	}

	private boolean fire(PhysicObject target, float timeStep) {
		firedLastFrame = true;
		// Switching targets drops the lock, so the new target must be hit before the beam is
		// shown.
		if (!target.equals(activeTarget)) {
			activeTarget = target;
			beamActive = false;
			offTargetAcc = OFF_TARGET_GRACE;
		}

		weapon.setTargetObject(null);
		Vector2 from = weapon.getFrom().set(weapon.getPosition());
		// The end point is the weapon position plus the range rotated to the weapon angle.
		Vector2 to = weapon.getTo().set(weapon.getRange(), 0).setAngleRad(weapon.getAngleRad()).add(from);

		// A zero range leaves nothing to cast, so the beam is cleared and nothing counts as hit.
		if (from.epsilonEquals(to, 0.001f)) {
			clearBeam();
			return false;
		}

		// The callback shortens the same vector the weapon uses as its end point, so the drawn
		// beam stops at the nearest hit.
		BeamRayCast cast = new BeamRayCast(to);
		RayCastRenderer.addRays(new Ray<>(from, to));
		levelService.getLevel().rayCast(cast, from, to);

		boolean hitTarget = target.equals(cast.target);
		if (hitTarget) {
			beamActive = true;
			offTargetAcc = 0;
		} else if (beamActive) {
			offTargetAcc += timeStep;
			if (offTargetAcc > OFF_TARGET_GRACE) {
				beamActive = false;
			}
		}

		weapon.setFire(beamActive);
		if (beamActive) {
			weapon.setTargetObject(cast.target);
		} else {
			clearBeam();
		}

		// The result is the real hit, not beamActive, so callers act only when the ray reaches the
		// target.
		return hitTarget;
	}

	private void pushTarget(PhysicObject target) {
		force.set(target.getPosition()).sub(firefly.getPosition());
		if (force.isZero()) {
			return;
		}
		// Pushes the target away from the firefly with a force of 0.35 times the target's mass.
		force.setLength(target.getMass() * 0.35f);
		target.applyForceToCenter(force);
	}

	private void clearBeam() {
		weapon.setFire(false);
		weapon.setTargetObject(null);
		weapon.getFrom().setZero();
		weapon.getTo().setZero();
	}

	private void resetBeamLock() {
		activeTarget = null;
		beamActive = false;
		offTargetAcc = 0;
		attackAcc = 0;
	}

	/**
	 * Records the closest non-ignored object along the ray and moves the shared end vector to that
	 * hit point.
	 */
	private static class BeamRayCast implements RayCastCallback {
		private float distance = Float.MAX_VALUE;

		private final Vector2 to;

		private PhysicObject target;

		public BeamRayCast(Vector2 to) {
			this.to = to;
		}

		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
			// Returning -1 ignores sensors, the centre fixture of debris and items, so the ray
			// passes through them.
			if (fixture.isSensor()) {
				return -1;
			}
			// Every non-sensor body reached here is expected to carry a PhysicObject as user data.
			PhysicObject go = (PhysicObject) fixture.getBody().getUserData();
			if (go.hasObjectType(Debris.class) && fixture.getUserData() == Debris.FixtureType.CENTER) {
				return -1;
			}
			if (go.hasObjectType(ItemObject.class)) {
				return -1;
			}
			if (fraction < distance) {
				to.set(point);
				distance = fraction;
				target = go;
			}
			// Returning the fraction clips the ray to this hit, so later reports can only be
			// nearer.
			return fraction;
		}
	}
}
