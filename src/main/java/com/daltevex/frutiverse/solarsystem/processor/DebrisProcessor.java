/*
 * Each level step visits every debris and syncs its detailed and core states in the direction that
 * matches the active mode. On throttled scans it switches detailed mode on when a planet
 * atmosphere, a star corona or another object lies within a padded radius. Scan state lives in
 * reused instance fields and a single query callback, so scans must not overlap. Extra padding
 * while detailed mode is active keeps the mode from flickering near the boundary.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import java.util.HashSet;
import java.util.Set;

/**
 * Switches debris between detailed and core simulation, activating the detailed one when the debris is near
 * a planet's atmosphere, a star's corona or another object.
 */
public class DebrisProcessor implements LevelProcessor {

    /**
     * The scan spacing is in the same time units as timeStep. The activation padding is added to
     * the debris radius on every scan, and the hysteresis padding only while detailed mode is
     * active.
     */
    private static final float DEFAULT_SCAN_INTERVAL = 0.5f;
    private static final float DEFAULT_ACTIVATION_PADDING = 14f;
    private static final float DEFAULT_HYSTERESIS_PADDING = 4f;
    /**
     * The gap allowed between two debris bodies, widened by the hysteresis margin while detailed
     * mode is active.
     */
    private static final float DEBRIS_ACTIVATION_MARGIN = 1.5f;
    private static final float DEBRIS_HYSTERESIS_MARGIN = 0.25f;

    private final DefaultLevel system;
    private final EarlyNearbyFixtureQuery earlyQuery = new EarlyNearbyFixtureQuery();
    private final float scanInterval;
    private final float activationPadding;
    private final float hysteresisPadding;

    /**
     * Carries the debris and radius into the method references of hasNearbyLargeInfluence; valid
     * only during that call.
     */
    private Debris checkedDebris;
    private float checkedRadius;
    private boolean foundLargeInfluence;

    public DebrisProcessor(DefaultLevel system) {
        this(system,
                DEFAULT_SCAN_INTERVAL,
                DEFAULT_ACTIVATION_PADDING,
                DEFAULT_HYSTERESIS_PADDING);
    }

    DebrisProcessor(DefaultLevel system,
                    float scanInterval,
                    float activationPadding,
                    float hysteresisPadding) {
        this.system = system;
        this.scanInterval = scanInterval;
        this.activationPadding = activationPadding;
        this.hysteresisPadding = hysteresisPadding;
    }

    @Override
    public void execute(float timeStep) {
        system.forEachType(Debris.class, debris -> processDebris(debris, timeStep));
    }

    private void processDebris(Debris debris, float timeStep) {
        if (debris.isDestroyed()) {
            return;
        }

        // The active representation is the source of truth, so each step copies it into the other
        // before any switch.
        if (debris.isDetailedActive()) {
            debris.syncCoreFromDetailed();
        } else {
            debris.syncDetailedFromCore();
        }

        // The debris decides from timeStep and scanInterval whether a scan is due; between scans
        // it keeps its mode.
        if (!debris.shouldRunProximityCheck(timeStep, scanInterval)) {
            return;
        }

        // With maxRadius 2, inactive debris scans within 16 units and active debris within 20, so
        // it must move 4 units further out before detailed mode switches off.
        float padding = activationPadding;
        if (debris.isDetailedActive()) {
            padding += hysteresisPadding;
        }

        float radius = debris.getMaxRadius() + padding;
        boolean hasNearbyObject = hasNearbyLargeInfluence(debris, radius) || hasNearbyObject(debris, radius);
        if (hasNearbyObject) {
            debris.activateDetailed();
        } else if (debris.isDetailedActive()) {
            debris.deactivateDetailed();
        }
    }

    /**
     * Stars are skipped once a planet matches; checkedDebris is cleared afterwards, while
     * foundLargeInfluence keeps the result.
     */
    private boolean hasNearbyLargeInfluence(Debris debris, float radius) {
        checkedDebris = debris;
        checkedRadius = radius;
        foundLargeInfluence = false;

        system.forEachType(Planet.class, this::checkPlanetInfluence);
        if (!foundLargeInfluence) {
            system.forEachType(Star.class, this::checkStarInfluence);
        }

        checkedDebris = null;
        return foundLargeInfluence;
    }

    /**
     * Compares squared distances: an atmosphere of 50 and a scan radius of 16 match when dst2 ≤
     * 66², that is 4356.
     */
    private void checkPlanetInfluence(Planet planet) {
        float radius = planet.getAtmosphereRadius() + checkedRadius;
        foundLargeInfluence |= checkedDebris.getPosition().dst2(planet.getPosition()) <= radius * radius;
    }

    /**
     * A star of radius 10 with coronaScale 3 and a scan radius of 16 matches within 46 units.
     */
    private void checkStarInfluence(Star star) {
        float radius = star.getRadius() * star.getCoronaScale() + checkedRadius;
        foundLargeInfluence |= checkedDebris.getPosition().dst2(star.getPosition()) <= radius * radius;
    }

    /**
     * Queries fixtures whose boxes overlap a square of half-side radius around the debris; the
     * callback decides what counts.
     */
    private boolean hasNearbyObject(Debris debris, float radius) {
        float margin = DEBRIS_ACTIVATION_MARGIN;
        if (debris.isDetailedActive()) {
            margin += DEBRIS_HYSTERESIS_MARGIN;
        }
        earlyQuery.reset(debris, margin, scanInterval);
        float x = debris.getPosition().x;
        float y = debris.getPosition().y;
        system.queryAABB(earlyQuery, x - radius, y - radius, x + radius, y + radius);
        return earlyQuery.found;
    }

    @Override
    public void dispose() {

    }

    /**
     * Returning false stops the Box2D query, so it ends at the first qualifying object.
     */
    private static class EarlyNearbyFixtureQuery implements QueryCallback {

        private Debris debris;
        private boolean found;
        private float debrisMargin;
        private float scanInterval;
        private final Vector2 p1 = new Vector2();
        private final Vector2 p2 = new Vector2();
        /**
         * Objects already judged in this query, so a body with several fixtures is evaluated only
         * once.
         */
        private final Set<GameObject> checkedObjects = new HashSet<>();

        private void reset(Debris debris, float debrisMargin, float scanInterval) {
            this.debris = debris;
            this.found = false;
            this.debrisMargin = debrisMargin;
            this.scanInterval = scanInterval;
            this.checkedObjects.clear();
        }

        @Override
        public boolean reportFixture(Fixture fixture) {
            GameObject go = (GameObject) fixture.getBody().getUserData();
            if (go == debris) {
                return true;
            }

            if (!checkedObjects.add(go)) {
                return true;
            }

            // Two debris count as near only if their positions, projected scanInterval ahead along
            // their velocities, lie within their summed radii plus the margin. Radii 2 and 3 with
            // margin 1.5 allow a gap of 6.5.
            if (go.hasObjectType(Debris.class)) {
                Debris otherDebris = (Debris) go;
                float radius = debris.getMaxRadius() + otherDebris.getMaxRadius() + debrisMargin;
                p1.set(debris.getPosition()).mulAdd(debris.getLinearVelocity(), scanInterval);
                p2.set(otherDebris.getPosition()).mulAdd(otherDebris.getLinearVelocity(), scanInterval);
                found = p1.dst2(p2) <= radius * radius;
                return !found;
            }

            found = true;
            return !found;
        }
    }
}
