/*
 * Wraps a projectile weapon definition as a harpoon weapon: every property getter and setter here
 * forwards to that one definition object, so the weapon keeps no stats of its own. The nested
 * serializer rebuilds a weapon from JSON by reading the definition entry and handing it to the
 * constructor.
 */
package com.daltevex.frutiverse.inventory.weapon.harpoon;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.daltevex.frutiverse.inventory.weapon.Weapon;
import com.daltevex.frutiverse.inventory.weapon.projectile.ProjectileWeaponDefinition;

public class HarpoonWeapon extends Weapon {

	private final ProjectileWeaponDefinition definition;

	public HarpoonWeapon(ProjectileWeaponDefinition definition) {
		// The base class gets the name once here, but getName and setName below read and write the
		// definition, so a later rename is seen through the definition.
		super(definition.getName());
		this.definition = definition;
	}

	@Override
	public float getProjectileVelocity() {
		return definition.getVelocity();
	}

	@Override
	public float getTurnSpeed() {
		return definition.getTurnSpeed();
	}

	@Override
	public float getRange() {
		return definition.getRange();
	}

	// Remaining properties are read from and written to the shared definition

	@Override
	public String getName() {
		return definition.getName();
	}

	public long getDamage() {
		return definition.getDamage();
	}

	public float getVelocity() {
		return definition.getVelocity();
	}

	public float getMiningRadius() {
		return definition.getMiningRadius();
	}

	public float getPushBack() {
		return definition.getPushBack();
	}

	public float getScatter() {
		return definition.getScatter();
	}

	public float getWarmUp() {
		return definition.getWarmUp();
	}

	public float getRecoil() {
		return definition.getRecoil();
	}

	public float getConsumption() {
		return definition.getConsumption();
	}

	public float getTargetingDelay() {
		return definition.getTargetingDelay();
	}

	public int getProjectiles() {
		return definition.getProjectiles();
	}

	@Override
	public void setName(String name) {
		definition.setName(name);
	}

	public void setDamage(long damage) {
		definition.setDamage(damage);
	}

	/**
	 * Writes through to the definition object, so any other holder of the same definition instance
	 * sees the new range as well.
	 */
	public void setRange(float range) {
		definition.setRange(range);
	}

	public void setVelocity(float velocity) {
		definition.setVelocity(velocity);
	}

	public void setTurnSpeed(float turnSpeed) {
		definition.setTurnSpeed(turnSpeed);
	}

	public void setMiningRadius(float miningRadius) {
		definition.setMiningRadius(miningRadius);
	}

	public void setPushBack(float pushBack) {
		definition.setPushBack(pushBack);
	}

	public void setScatter(float scatter) {
		definition.setScatter(scatter);
	}

	public void setWarmUp(float warmUp) {
		definition.setWarmUp(warmUp);
	}

	public void setRecoil(float recoil) {
		definition.setRecoil(recoil);
	}

	public void setConsumption(float consumption) {
		definition.setConsumption(consumption);
	}

	public void setTargetingDelay(float targetingDelay) {
		definition.setTargetingDelay(targetingDelay);
	}

	public void setProjectiles(int projectiles) {
		definition.setProjectiles(projectiles);
	}

	/**
	 * Only reading is implemented; the weapon is rebuilt solely from its definition entry.
	 */
	public static class Serializer extends Json.ReadOnlySerializer<HarpoonWeapon> {

		@Override
		public HarpoonWeapon read(Json json, JsonValue jsonData, Class type) {
			// If the definition key is missing, get returns null, readValue then returns null, and
			// the constructor fails when it calls getName.
			ProjectileWeaponDefinition definition = json.readValue(ProjectileWeaponDefinition.class, jsonData.get("definition"));

			return new HarpoonWeapon(definition);
		}
	}
}
