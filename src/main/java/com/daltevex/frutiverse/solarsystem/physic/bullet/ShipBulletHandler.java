/*
 * Answers every bullet-handler question with fixed rules keyed on the struck object's type,
 * through one lazily created shared instance. Contacts with bullets and stickers are turned off,
 * events are always posted, and each hit response depends only on the target's type.
 */
package com.daltevex.frutiverse.solarsystem.physic.bullet;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.bullet.Bullet;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.object.harpoon.RopeSegment;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.gamecore.world.object.GameObject;

public class ShipBulletHandler implements BulletHandler {
    private static ShipBulletHandler instance = null;
    private Vector2 tmp;

    private ShipBulletHandler() {
        tmp = new Vector2();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from both constructing one.
     */
    public static ShipBulletHandler getInstance() {
        if (instance == null) {
            synchronized (ShipBulletHandler.class) {
                if (instance == null) {
                    instance = new ShipBulletHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean disableContact(Bullet bullet, GameObject object) {
        if (object.hasObjectType(Bullet.class, Sticker.class)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean postEvent(Bullet bullet, GameObject object) {
        return true;
    }

    @Override
    public FirstHitResponse getFirstHitResponse(Bullet bullet, GameObject object) {
        FirstHitResponse response = new FirstHitResponse();
        // Only debris gets an explosion range, copied from the bullet's explosion radius; any
        // other target keeps the default of 0.
        if (object.hasObjectType(Debris.class)) {
            response.setExplosionRange(bullet.getExplosionRadius());
        }
        return response;
    }

    @Override
    public HitResponse getHitResponse(Bullet bullet, GameObject object, float dt) {
        HitResponse response = new HitResponse();
        // Debris is checked first, so an object that reports several types gets the debris rule:
        // multiplier 1000000 and no damage. Ship, rope segment and firefly get 1000000 plus the
        // bullet's damage. Stickers get 1000 plus damage. Any other type gets every field at zero.
        if (object.hasObjectType(Debris.class)) {
            response.setDecMult(1000000);
        } else if (object.hasObjectType(Ship.class, RopeSegment.class, Firefly.class)) {
            response.setDecMult(1000000);
            response.setDamage(bullet.getDamage());
        } else if (object.hasObjectType(Sticker.class)) {
            response.setDecMult(1000);
            response.setDamage(bullet.getDamage());
        }
        return response;
    }
}
