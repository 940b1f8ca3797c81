/*
 * Plain Lombok data holder for a beam weapon's stats, with a builder and with no-arg and all-args
 * constructors; BeamWeapon reads and writes every field through it.
 */
package com.daltevex.frutiverse.inventory.weapon.beam;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BeamWeaponDefinition {
    private String name;
    private long damage;
    private float range;
    private float turnSpeed;
    private float miningRadius;
    private float miningDuration;
    private float consumption;
}
