/*
 * Supplies a linear velocity vector for steering and movement code.
 */
package com.daltevex.gamecore.ai;

import com.badlogic.gdx.math.Vector2;

public interface VelocityProvider {

    Vector2 getLinearVelocity();

}
