package com.daltevex.gamecore.ai;

import com.badlogic.gdx.math.Vector2;

/**
 * Provides access to location.
 */
public interface PositionProvider {

    Vector2 getPosition();

}
