/*
 * Ship design read from JSON: health, inventory size, the path of the engine definition and the
 * weapon slot list.
 */
package com.daltevex.frutiverse.solarsystem.generator.ship;

import com.daltevex.gamecore.world.object.GameObjectDefinition;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class ShipDesign extends GameObjectDefinition {
    private long health;
    private int inventorySize;
    private String engineDefinition;
    private List<WeaponSlotDefinition> weapons;
}
