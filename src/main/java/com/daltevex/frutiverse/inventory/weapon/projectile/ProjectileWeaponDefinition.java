package com.daltevex.frutiverse.inventory.weapon.projectile;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok data holder for weapon stats. Angles are radians, and times use the same unit as the
 * controllers' timeStep. The builder defaults projectiles to 1. Velocity divides range when
 * bullets are spawned.
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class ProjectileWeaponDefinition {
    /**
     * Weapon name
     */
    private String name;
    /**
     * Bullet damage
     */
    private long damage;
    /**
     * Weapon range
     */
    private float range;
    /**
     * Bullet velocity
     */
    private float velocity;
    /**
     * Turn speed
     */
    private float turnSpeed;
    /**
     * Mining radius
     */
    private float miningRadius;
    /**
     * Push back force
     */
    private float pushBack;
    /**
     * Bullet scatter angle
     */
    private float scatter;
    /**
     * Delay before weapon starts firing
     */
    private float warmUp;
    /**
     * Delay between shots
     */
    private float recoil;
    /**
     * Energy consumed per shot
     */
    private float consumption;
    /**
     * Time between target position predictions
     */
    private float targetingDelay;
    /**
     * Number of projectiles spawned per shot.
     */
    @Builder.Default
    private int projectiles = 1;
}
