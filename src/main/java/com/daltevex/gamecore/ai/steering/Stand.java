/*
 * Steers toward a fresh PlainVelocityProvider that this class never sets, unlike its sibling
 * subclasses.
 */
package com.daltevex.gamecore.ai.steering;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.PlainVelocityProvider;

/**
 * 静止
 */
public class Stand extends MatchVelocity {

    public Stand(Steerable<Vector2> owner) {
        super(owner, new PlainVelocityProvider());
    }

}
