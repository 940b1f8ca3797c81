/*
 * Matches a velocity given directly as a vector and held in a private PlainVelocityProvider.
 * setTarget copies the vector in, and the inherited steering clamps it to max speed.
 */
package com.daltevex.gamecore.ai.steering;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.PlainVelocityProvider;

public class PlainMatchVelocity extends MatchVelocity {
    public PlainMatchVelocity(Steerable<Vector2> owner) {
        super(owner, new PlainVelocityProvider());
    }

    public void setTarget(Vector2 targetVel) {
        target.getLinearVelocity().set(targetVel);
    }

}
