/*
 * Creates items by reading JSON definitions from internal files, with serializers registered for
 * the three weapon classes. It mounts weapons into ship slots and posts an unmount event and then
 * a mount event on the event bus.
 */
package com.daltevex.frutiverse.service.defaultimpl;

import com.badlogic.gdx.Gdx;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.WeaponSlot;
import com.daltevex.frutiverse.inventory.weapon.Weapon;
import com.daltevex.frutiverse.inventory.weapon.WeaponController;
import com.daltevex.frutiverse.inventory.weapon.beam.BeamWeapon;
import com.daltevex.frutiverse.inventory.weapon.event.WeaponMounted;
import com.daltevex.frutiverse.inventory.weapon.event.WeaponUnmounted;
import com.daltevex.frutiverse.inventory.weapon.harpoon.HarpoonWeapon;
import com.daltevex.frutiverse.inventory.weapon.projectile.ProjectileWeapon;
import com.daltevex.frutiverse.service.ItemService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.json.Json;
import com.daltevex.gamecore.service.EventBusService;

public class DefaultItemService implements ItemService {
    private final EventBusService busService;
    private final Json json;

    public DefaultItemService(EventBusService busService) {
        this.busService = busService;
        this.json = new Json();
        // Registered once here and reused by every createItem call.
        json.setSerializer(ProjectileWeapon.class, new ProjectileWeapon.Serializer());
        json.setSerializer(HarpoonWeapon.class, new HarpoonWeapon.Serializer());
        json.setSerializer(BeamWeapon.class, new BeamWeapon.Serializer());
    }

    @Override
    public <T extends Item> T createItem(String definition) {
        // Unchecked cast. Because of erasure, a definition of a different item kind fails with
        // ClassCastException at the caller's assignment, not here.
        return (T) json.fromJson(Item.class, Gdx.files.internal(definition));
    }

    @Override
    public void mountWeapon(Ship ship, Weapon weapon, int slotIdx, int group, WeaponController<?> controller) {
        // slotIdx must be a valid index into the ship's weapon slots.
        WeaponSlot slot = ship.getWeapons().get(slotIdx);
        Weapon current = slot.getWeapon();
        // A weapon already in the slot is detached and announced as unmounted before the new one
        // takes its place, so listeners see the unmount before the mount.
        if (current != null) {
            current.setSlot(null);
            busService.post(new WeaponUnmounted(ship, current));
        }

        slot.setWeapon(weapon);
        slot.setController(controller);
        weapon.setGroup(group);

        // The mount event carries the slot, which now holds the new weapon and controller; the
        // group is set on the weapon itself.
        busService.post(new WeaponMounted(ship, slot));
    }
}
