/*
 * Picks, for a position, the star or planet in the level whose gravity there is strongest. find
 * resets two fields, then scans stars before planets while processSource keeps the best so far in
 * those shared fields, so calls on one instance must not overlap.
 */
package com.daltevex.frutiverse.solarsystem.physic.orbit;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.frutiverse.util.OrbitalUtil;
import com.daltevex.gamecore.world.DefaultLevel;

public class GravitySourcePicker {
    private final DefaultLevel level;

    private GravitySource gravitySource;
    private float gravity;

    public GravitySourcePicker(DefaultLevel level) {
        this.level = level;
    }

    public GravitySource find(Vector2 pos) {
        gravitySource = null;
        // -1 is below any squared length, so the first source always wins; with no stars or
        // planets find returns null.
        gravity = -1;
        level.forEachType(Star.class, star -> processSource(pos, star));
        level.forEachType(Planet.class, planet -> processSource(pos, planet));
        return gravitySource;
    }

    private void processSource(Vector2 pos, GravitySource source) {
        Vector2 force = OrbitalUtil.getGravitationalForce(pos, 1, source);
        // Squared magnitude at unit mass ranks sources without a square root; on a tie the earlier
        // source, stars first, is kept.
        float g = force.len2();
        if (g > gravity) {
            gravity = g;
            gravitySource = source;
        }
    }
}
