/*
 * Declares item creation from a definition name, returning whatever item subtype the caller
 * expects. It also declares mounting a weapon, with its controller and group, into a ship slot.
 */
package com.daltevex.frutiverse.service;

import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.weapon.Weapon;
import com.daltevex.frutiverse.inventory.weapon.WeaponController;
import com.daltevex.frutiverse.solarsystem.object.Ship;

public interface ItemService {
    <T extends Item> T createItem(String definition);

    void mountWeapon(Ship ship, Weapon weapon, int slotIdx, int group, WeaponController<?> controller);
}
