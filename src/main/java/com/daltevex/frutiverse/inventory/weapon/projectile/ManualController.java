/*
 * Projectile controller that adds no aiming or firing logic and reports the short name "M".
 */
package com.daltevex.frutiverse.inventory.weapon.projectile;

import com.daltevex.frutiverse.solarsystem.object.Ship;

public class ManualController extends ProjectileWeaponController {
    public ManualController(Ship ship, ProjectileWeapon weapon) {
        super(ship, weapon);
    }

    @Override
    public String getShortName() {
        return "M";
    }
}
