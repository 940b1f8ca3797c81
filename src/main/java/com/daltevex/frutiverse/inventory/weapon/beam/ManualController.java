/*
 * Adds only the short label "M"; movement comes from the inherited WeaponController and firing
 * from BeamWeaponController.
 */
package com.daltevex.frutiverse.inventory.weapon.beam;

import com.daltevex.frutiverse.solarsystem.object.Ship;

public class ManualController extends BeamWeaponController {
    public ManualController(Ship ship, BeamWeapon weapon) {
        super(ship, weapon);
    }

    @Override
    public String getShortName() {
        return "M";
    }
}
