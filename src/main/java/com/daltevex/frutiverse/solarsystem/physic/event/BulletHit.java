/*
 * Event carrying a bullet and the physics object it hit, built either from both values or from a
 * typed contact.
 */
package com.daltevex.frutiverse.solarsystem.physic.event;

import com.daltevex.frutiverse.solarsystem.object.bullet.Bullet;
import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.physic.TypedContact;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BulletHit {
    private final Bullet bullet;
    private final PhysicObject target;

    /**
     * The contact must hold the bullet first and the target second, because the fields are read in
     * that order.
     */
    public BulletHit(TypedContact<Bullet, PhysicObject> contact) {
        this.bullet = contact.getFirst();
        this.target = contact.getSecond();
    }
}
