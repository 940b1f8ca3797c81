/*
 * Base for equippable weapons: it holds its mounting slot, a fire group (0 by default) and the
 * fire and enabled flags that controllers and group events set.
 */
package com.daltevex.frutiverse.inventory.weapon;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.WeaponSlot;

import lombok.Getter;
import lombok.Setter;

public abstract class Weapon extends Item {

    @Getter
    @Setter
    private WeaponSlot slot;

    @Getter
    @Setter
    private int group = 0;

    @Getter
    @Setter
    private boolean fire;

    @Getter
    @Setter
    private boolean enabled;

    public Weapon(String namePrefix) {
        super(namePrefix);
    }

    /**
     * Requires a slot; position and angle both come from it.
     */
    public Vector2 getPosition() {
        return slot.getPosition();
    }

    public float getAngleRad() {
        return slot.getAngleRad();
    }

    public abstract float getProjectileVelocity();

    public abstract float getTurnSpeed();

    public abstract float getRange();
}
