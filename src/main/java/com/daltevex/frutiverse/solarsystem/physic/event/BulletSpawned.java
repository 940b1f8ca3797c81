/*
 * Read-only event holding a bullet that was just spawned.
 */
package com.daltevex.frutiverse.solarsystem.physic.event;

import com.daltevex.frutiverse.solarsystem.object.bullet.Bullet;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class BulletSpawned {
    private final Bullet bullet;
}
