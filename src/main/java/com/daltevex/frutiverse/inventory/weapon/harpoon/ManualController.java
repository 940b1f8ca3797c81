/*
 * Runs a harpoon weapon from its fire flag: each step it clears a destroyed harpoon, counts down
 * recoil, checks energy, then counts down warm-up while fire is held. A finished shot either
 * launches a new harpoon or, when one is already out, removes its ship joint and drops its owner.
 */
package com.daltevex.frutiverse.inventory.weapon.harpoon;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.inventory.weapon.Energy;
import com.daltevex.frutiverse.inventory.weapon.WeaponController;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.harpoon.Harpoon;
import com.daltevex.frutiverse.solarsystem.object.harpoon.HarpoonCreator;
import com.daltevex.frutiverse.solarsystem.physic.event.harpoon.RopeCreated;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

public class ManualController extends WeaponController<HarpoonWeapon> {

	private final EventBusService busService;

	private final Vector2 pos = new Vector2();
	private final Vector2 velOff = new Vector2();

	private Harpoon harpoon;
	private float warmUpAcc;
	private float recoilAcc;

	public ManualController(Ship ship, HarpoonWeapon weapon) {
		super(ship, weapon);

		this.busService = ContextManager.getEventBusService();
	}

	@Override
	protected void executeFire(float timeStep) {
		if (harpoon != null && harpoon.isDestroyed()) {
			harpoon = null;
		}

		// Recoil comes before every other check, and it is set again both on launching and on
		// releasing.
		if (recoilAcc > 0f) {
			recoilAcc -= timeStep;
			return;
		}

		Energy energy = ship.getEnergy();
		if (!energy.hasEnergy(weapon.getConsumption())) {
			return;
		}

		// Letting go of fire reloads the full warm-up, so each press waits it out again; with
		// warm-up 0.5 and steps of 0.1 the shot comes around the fifth or sixth held step.
		if (!weapon.isFire()) {
			warmUpAcc = weapon.getWarmUp();
			return;
		}

		if (warmUpAcc > 0f) {
			warmUpAcc -= timeStep;
			return;
		}

		recoilAcc = weapon.getRecoil();

		if (harpoon == null) {
			// Energy is spent only on launch; releasing costs nothing but still needs the energy
			// check above to pass.
			energy.consume(weapon.getConsumption());

			spawnHook();
		} else {
			// Firing again while a harpoon is out releases it from the ship
			system.remove(harpoon.getShipJoint());
			harpoon.setOwner(null);

			harpoon = null;
		}
	}

	protected void spawnHook() {
		float angle = weapon.getAngleRad();

		pos.set(weapon.getPosition());

		Vector2 vel = new Vector2(getProjectileBaseVelocity(), 0f);
		float scatter = getScatter();

		velOff.set(ship.getLinearVelocity());

		// setAngleRad keeps the speed and only turns the vector, adding a uniform random offset
		// within plus or minus scatter radians.
		vel.setAngleRad(angle + MathUtils.random(-scatter, scatter));
		vel.add(velOff);

		system.add(new HarpoonCreator(ship, pos, vel, h -> {
			this.harpoon = h;

			busService.post(new RopeCreated(this.harpoon.getRope()));
		}));
	}

	protected float getProjectileBaseVelocity() {
		return weapon.getVelocity();
	}

	protected float getScatter() {
		return weapon.getScatter();
	}

	@Override
	public String getShortName() {
		return "M";
	}
}
