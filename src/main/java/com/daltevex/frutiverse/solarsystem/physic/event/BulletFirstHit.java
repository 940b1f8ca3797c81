package com.daltevex.frutiverse.solarsystem.physic.event;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.bullet.Bullet;
import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.physic.TypedContact;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Lombok equality covers bullet, target and position.
 */
@Data
@AllArgsConstructor
public class BulletFirstHit {
    private final Bullet bullet;
    private final PhysicObject target;
    private final Vector2 position;

    /**
     * The first object of the contact must be the bullet; the position is where the two touch.
     */
    public BulletFirstHit(TypedContact<Bullet, PhysicObject> contact) {
        // The contact's order matters: first is taken as the bullet and second as the target.
        this(contact.getFirst(), contact.getSecond(), contact.getContactPosition());
    }
}
