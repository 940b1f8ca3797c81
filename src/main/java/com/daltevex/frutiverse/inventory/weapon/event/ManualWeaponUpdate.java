/*
 * Carries one ship's manual weapon input: which group it targets, where to aim and whether to
 * fire, with the aim kept in a vector this event owns.
 */
package com.daltevex.frutiverse.inventory.weapon.event;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.Data;

@Data
public class ManualWeaponUpdate {

	private Ship ship;
	private int group;
	private Vector2 target;
	private boolean fire;

	public ManualWeaponUpdate(Ship ship) {
		this.ship = ship;
		this.target = new Vector2();
	}

	/**
	 * Copies the coordinates into the vector made in the constructor, so the caller's vector can
	 * change later without moving this target.
	 */
	public void setTarget(Vector2 target) {
		this.target.set(target);
	}

	// Group 0 addresses every weapon group
	public boolean hasGroup(int group) {
		return this.group == 0 || this.group == group;
	}
}
