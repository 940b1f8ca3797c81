/*
 * Steers the owner along a chosen direction at its maximum speed. It writes a scaled velocity into
 * its own velocity provider, which MatchVelocity then tracks.
 */
package com.daltevex.gamecore.ai.steering;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.PlainVelocityProvider;

/**
 * 以一个方向匀速移动
 */
public class MoveInDirection extends MatchVelocity {
    private final Vector2 tmp = new Vector2();
    public MoveInDirection(Steerable<Vector2> owner) {
        super(owner, new PlainVelocityProvider());
    }

    public void setDirection(Vector2 dir) {//设置方向
        // A direction of (1,0) with max speed 5 gives a target of (5,0); a longer vector is later
        // clamped to max speed.
        tmp.set(dir).scl(owner.getMaxLinearSpeed());
        target.getLinearVelocity().set(tmp);//并且乘以最大速度获得速度向量
    }

}
