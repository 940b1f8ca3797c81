/*
 * Defines how a bullet reacts to a contact. It decides whether to turn the contact off and whether
 * to post an event, and builds a response for the first hit and for each later hit step, with dt
 * passed in.
 */
package com.daltevex.frutiverse.solarsystem.physic.bullet;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.bullet.Bullet;
import com.daltevex.gamecore.world.object.GameObject;

import lombok.Data;

public interface BulletHandler {
    boolean disableContact(Bullet bullet, GameObject object);
    boolean postEvent(Bullet bullet, GameObject object);
    FirstHitResponse getFirstHitResponse(Bullet bullet, GameObject object);
    HitResponse getHitResponse(Bullet bullet, GameObject object, float dt);

    @Data
    class FirstHitResponse {
        private Vector2 pushBack;
        private float explosionRange;
        /**
         * Push-back starts as libGDX's shared zero vector, so it stays zero unless a caller sets
         * another vector.
         */
        public FirstHitResponse() {
            pushBack = Vector2.Zero;
        }
    }

    @Data
    class HitResponse {
        private int decMult;
        private long damage;
        private float explosionRange;
    }
}
