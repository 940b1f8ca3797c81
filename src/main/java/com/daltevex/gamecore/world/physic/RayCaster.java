package com.daltevex.gamecore.world.physic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

/**
 * Ray queries against the physics world; the callback's return value controls how far the ray
 * continues.
 */
public interface RayCaster {
    /**
     * Ray-cast the world for all fixtures in the path of the ray. Your callback controls whether you get the closest point,
     * any point, or n-points. The ray-cast ignores fixtures that contain the starting point.
     * @param callback a user implemented callback class.
     * @param from the ray starting point
     * @param to the ray ending point
     */
    void rayCast(RayCastCallback callback, Vector2 from, Vector2 to);

}
