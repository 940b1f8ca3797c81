/*
 * Ordered list of a ship's weapon slots, indexed by insertion position, with helpers that
 * summarise the weapons in one fire group.
 */
package com.daltevex.frutiverse.inventory.weapon;

import com.daltevex.frutiverse.inventory.WeaponSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Weapons {

    private final List<WeaponSlot> weapons = new ArrayList<>();

    public void add(WeaponSlot slot) {
        weapons.add(slot);
    }

    /**
     * The index must be within the slots added so far, or the list throws.
     */
    public void set(int slot, Weapon weapon) {
        weapons.get(slot).setWeapon(weapon);
    }

    public WeaponSlot get(int slot) {
        return weapons.get(slot);
    }

    public void forEach(Consumer<WeaponSlot> consumer) {
        weapons.forEach(consumer);
    }

    public float getWeaponGroupVelocity(int group) {
        float vel = 0;
        int count = 0;
        for (WeaponSlot wp : weapons) {
            if (!wp.isEmpty() && wp.getWeapon().getGroup() == group) {
                vel += wp.getWeapon().getProjectileVelocity();
                ++count;
            }
        }
        // Average over non-empty slots in the group, e.g. 300 and 500 give 400; no match gives 0.
        return count > 0 ? vel / count : 0;
    }

    public float getWeaponGroupRange(int group) {
        float range = 0;
        boolean found = false;
        for (WeaponSlot wp : weapons) {
            if (!wp.isEmpty() && wp.getWeapon().getGroup() == group) {
                // shortest range in the group
                range = found ? Math.min(wp.getWeapon().getRange(), range) : wp.getWeapon().getRange();
                found = true;
            }
        }
        // Zero when no slot in the group holds a weapon; ranges 200 and 150 give 150.
        return range;
    }
}
