/*
 * Shared do-nothing controller for slots without a weapon, created lazily once under a class lock
 * and showing "-" as its name.
 */
package com.daltevex.frutiverse.inventory.weapon;

public class EmptyWeaponController extends WeaponController<Weapon> {

    private static EmptyWeaponController instance = null;

    private EmptyWeaponController() {
        super(null, null);
    }

    public static EmptyWeaponController getInstance() {
        if (instance == null) {
            synchronized (EmptyWeaponController.class) {
                if (instance == null) {
                    instance = new EmptyWeaponController();
                }
            }
        }

        return instance;
    }

    /**
     * Overridden so the base move and fire steps, which use the null weapon, never run.
     */
    @Override
    public void execute(float timeStep) {
    }

    @Override
    protected void executeFire(float timeStep) {
    }

    @Override
    public String getShortName() {
        return "-";
    }
}
