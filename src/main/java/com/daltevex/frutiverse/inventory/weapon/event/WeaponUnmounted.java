/*
 * Pairs a ship with a weapon; both are set once by the constructor and only read afterwards.
 */
package com.daltevex.frutiverse.inventory.weapon.event;

import com.daltevex.frutiverse.inventory.weapon.Weapon;
import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class WeaponUnmounted {

	private Ship ship;
	private Weapon weapon;
}
