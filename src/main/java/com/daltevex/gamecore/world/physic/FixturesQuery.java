package com.daltevex.gamecore.world.physic;

import com.badlogic.gdx.physics.box2d.QueryCallback;

/**
 * Region lookup over fixtures, kept separate so callers can query without the whole world
 * container.
 */
public interface FixturesQuery {
    /**
     * Query the world for all fixtures that potentially overlap the provided AABB.
     * @param callback a user implemented callback class.
     * @param lowerX the x-coordinate of the lower left corner
     * @param lowerY the y-coordinate of the lower left corner
     * @param upperX the x-coordinate of the upper right corner
     * @param upperY the y-coordinate of the upper right corner
     */
    void queryAABB(QueryCallback callback, float lowerX, float lowerY, float upperX, float upperY);
}
