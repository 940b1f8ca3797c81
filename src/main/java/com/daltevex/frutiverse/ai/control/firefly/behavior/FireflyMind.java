/*
 * Per-firefly blackboard that the behaviour tasks read and write. update must run each step before
 * the tree ticks: it stores the time step, resets control input and drops targets that are no
 * longer valid. The attacker is cleared once it dies or is destroyed. The maintenance target is
 * released when it is destroyed, claimed by another firefly or out of range. Claims are mirrored
 * on the Debris maintainer field, which keeps two fireflies from holding the same debris.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.firefly.steering.FireflyControl;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.world.object.PhysicObject;

import lombok.Getter;
import lombok.Setter;

public class FireflyMind {

	private final EventBusService busService;
	private final LevelService levelService;
	@Getter
	private final Firefly firefly;
	@Getter
	private final RandomGenerator rng = new RandomGenerator();
	private final Vector2 desiredVelocity = new Vector2();
	@Getter
	private Debris maintenanceTarget;
	@Getter
	@Setter
	private PhysicObject attacker;
	@Getter
	private float timeStep;

	public FireflyMind(Firefly firefly) {
		busService = ContextManager.getEventBusService();
		this.levelService = ContextManager.getService(LevelService.class);
		this.firefly = firefly;
	}

	public void update(float timeStep) {
		this.timeStep = timeStep;
		firefly.getControl().reset();
		validateTargets();
	}

	public void post(Object event) {
		busService.post(event);
	}

	public FireflyControl getControl() {
		return firefly.getControl();
	}

	public boolean hasAttackTarget() {
		return attacker != null && !attacker.isDead() && !attacker.isDestroyed();
	}

	public boolean hasMaintenanceTarget() {
		return isValidMaintenanceTarget(maintenanceTarget);
	}

	/**
	 * @param maintenanceTarget debris that should be maintained. Will overwrite previous if set
	 */
	public void setMaintenanceTarget(Debris maintenanceTarget) {

		// Setting the same debris again, or null when none is held, changes nothing.
		if (this.maintenanceTarget == maintenanceTarget) {
			return;
		}

		// Clears the old debris's maintainer only if this firefly still holds it, so another
		// firefly's claim is left intact.
		if (this.maintenanceTarget != null && this.maintenanceTarget.getMaintainer() == firefly) {
			this.maintenanceTarget.setMaintainer(null);
		}
		this.maintenanceTarget = maintenanceTarget;
		if (maintenanceTarget != null) {
			maintenanceTarget.setMaintainer(firefly);
		}
	}

	private void validateTargets() {
		if (!hasAttackTarget()) {
			this.attacker = null;
		}
		if (!isValidMaintenanceTarget(maintenanceTarget)) {
			setMaintenanceTarget(null);
		}
	}

	public boolean isValidMaintenanceTarget(Debris debris) {
		if (debris == null || debris.isDestroyed()) {
			return false;
		}
		// Unclaimed debris, or debris already held by this firefly, passes this check.
		if (debris.getMaintainer() != null && debris.getMaintainer() != firefly) {
			return false;
		}
		// Debris farther away than the maintenance range is dropped even when this firefly holds
		// it.
		if (firefly.getDistance(debris) > firefly.getMaintenanceRange()) {
			return false;
		}
		return true;
	}

}
