/*
 * Decides whether a ship's cargo loader may pick up an item object: the rest are accepted only
 * when the ship claims them or loadAll is set.
 */
package com.daltevex.frutiverse.inventory;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;

import lombok.Getter;
import lombok.Setter;

public class CargoLoader extends Item {

    @Getter
    private float range = 3f;
    @Getter
    private float force = 10f;
    private Ship ship;

    @Setter
    private boolean loadAll = false;

    public CargoLoader(Ship ship) {
        this.ship = ship;
    }

    public boolean isAllowedToLoad(ItemObject item) {
        // Own and destroyed items are refused first, so loadAll never overrides this.
        if (item.isFrom(ship) || item.isDestroyed()) {
            return false;
        }

        return loadAll || item.isClaimedBy(ship);
    }
}
