/*
 * Reports whether any Box2D fixture overlaps a square around a position by running the level's
 * AABB query, with a half-size of 5 units by default.
 */
package com.daltevex.frutiverse.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.daltevex.gamecore.world.DefaultLevel;

public class SpawnPlacementUtil {

    private static final float DEFAULT_QUERY_SIZE = 5;

    private SpawnPlacementUtil() {
    }

    public static boolean isOccupied(DefaultLevel level, Vector2 pos) {
        return isOccupied(level, pos, DEFAULT_QUERY_SIZE);
    }

    public static boolean isOccupied(DefaultLevel level, Vector2 pos, float querySize) {
        CollisionCheck check = new CollisionCheck();
        level.queryAABB(check, pos.x - querySize, pos.y - querySize, pos.x + querySize, pos.y + querySize);
        return check.found;
    }

    /**
     * Sets the flag on the first reported fixture and returns false to end the query early,
     * because one hit is enough.
     */
    private static class CollisionCheck implements QueryCallback {

        boolean found = false;

        @Override
        public boolean reportFixture(Fixture fixture) {
            found = true;
            return false;
        }
    }


}
