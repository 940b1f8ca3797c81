/*
 * Asks for a ship's weapon group to be toggled, with group 0 matching any group.
 */
package com.daltevex.frutiverse.inventory.weapon.event;

import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ToggleWeaponGroup {

	private Ship ship;
	private int group;
	/**
	 * Boxed so it can stay null; the two-argument constructor leaves it unset.
	 */
	private Boolean enabled;


	public ToggleWeaponGroup(Ship ship, int group) {
		this.ship = ship;
		this.group = group;
	}

	// Group 0 addresses every weapon group
	public boolean hasGroup(int group) {
		return this.group == 0 || this.group == group;
	}
}
