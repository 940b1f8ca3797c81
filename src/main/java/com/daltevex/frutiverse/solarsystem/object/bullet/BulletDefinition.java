/*
 * Immutable bundle of bullet stats; Bullet.init copies its damage, push-back, explosion radius and
 * time span on every spawn.
 */
package com.daltevex.frutiverse.solarsystem.object.bullet;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Bullet definition contains bullet properties.
 *
 */
@Getter
@AllArgsConstructor
public class BulletDefinition {
    private final long damage;
    private final float pushBack;
    private final float explosionRadius;
    private final float timeSpan;

}
