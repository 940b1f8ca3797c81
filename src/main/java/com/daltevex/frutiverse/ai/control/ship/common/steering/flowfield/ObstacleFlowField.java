/*
 * Builds a steering vector toward the target that bends around obstacles found on the owner's
 * radar: close debris and ships, plus stations, planets, flocks and stars. lookup stores the
 * sample position, and processObstacles accumulates avoidance vectors into direction. Sums at or
 * below directionEpsilon are dropped, a half-length pull toward the target is optionally added,
 * and the result is normalized or slowed inside decelerationRadius. The free-flight factory adds
 * the pull with no epsilon, while the fight factory uses no pull and an epsilon of 0.1. The
 * returned vector is reused between calls.
 */
package com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.inventory.radar.Radar;
import com.daltevex.frutiverse.inventory.radar.RadarOwner;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.star.Star;

import lombok.Getter;
import lombok.Setter;

/**
 * Flow field, that avoid all obstacles and will follow target.
 *
 */
public class ObstacleFlowField extends FlowField {

    private final Vector2 position = new Vector2();
    private final Vector2 direction = new Vector2();
    private final Vector2 baseDir = new Vector2();
    private final Vector2 objectPos = new Vector2();
    private final Vector2 tmp = new Vector2();
    private final Vector2 localPos = new Vector2();

    /**
     * When false, the field only steers away from obstacles and contributes nothing where none are
     * in range.
     */
    private final boolean addBaseDirection;
    private final float directionEpsilon;
    @Setter
    @Getter
    private float radiusMult;
    @Setter
    @Getter
    private boolean ignoreTarget = false;

    public ObstacleFlowField(RadarOwner owner, boolean addBaseDirection, float directionEpsilon) {
        this(owner, addBaseDirection, directionEpsilon, 1);
    }

    public ObstacleFlowField(RadarOwner owner, boolean addBaseDirection, float directionEpsilon, float radiusMult) {
        // The no-argument factories pass null here, so the owner must be set later, before lookup
        // reads its radar and velocity.
        setOwner(owner);
        this.addBaseDirection = addBaseDirection;
        this.directionEpsilon = directionEpsilon;
        this.radiusMult = radiusMult;
    }

    public static ObstacleFlowField createFreeFlight(RadarOwner owner) {
        return new ObstacleFlowField(owner, true, 0);
    }

    public static ObstacleFlowField createFreeFlight() {
        return createFreeFlight(null);
    }


    public static ObstacleFlowField createFight(RadarOwner owner) {
        return new ObstacleFlowField(owner, false, 0.1f);
    }

    public static ObstacleFlowField createFight() {
        return createFight(null);
    }

    @Override
    public Vector2 lookup(Vector2 position) {
        this.position.set(position);

        // Unlike KeepDistanceFlowField, there is no null check here, so target must be set before
        // lookup.
        baseDir.set(target.getPosition()).sub(position);
        baseDir.setLength(0.5f);

        direction.setZero();
        processObstacles();

        // Example: in fight mode (epsilon 0.1) an avoidance sum of length 0.05 is discarded as
        // noise.
        if (direction.len() <= directionEpsilon) {
            direction.setZero();
        }

        if (addBaseDirection) {
            direction.add(baseDir);
        }

        // Beyond decelerationRadius the direction is normalized. Inside it, the direction shrinks
        // linearly: with radius 1 and dst 0.5 it is halved, then capped at 1. A zero direction
        // stays zero under setLength.
        float dst = position.dst(target.getPosition());
        if (dst > decelerationRadius) {
            direction.setLength(1);
        } else {
            direction.scl(dst / decelerationRadius);
            direction.limit(1);
        }

        return direction;
    }

    private void processObstacles() {
        Radar radar = owner.getRadar();

        radar.forEachCloseType(Debris.class, this::processDebris);
        radar.forEachCloseType(Ship.class, this::processShip);
        radar.forEachType(SpaceStation.class, this::processSpaceStation);
        radar.forEachType(Planet.class, this::processPlanet);
        radar.forEachType(Flock.class, this::processFlock);
        radar.forEachType(Star.class, this::processStar);
    }

    private void processStar(Star go) {
        if (isIgnoredTarget(go)) return;

        // The star's avoidance radius is inflated by its corona scale.
        processObstacle(go.getPosition(), go.getLinearVelocity(), go.getRadius() * go.getCoronaScale(),
                0.7f * radiusMult);
    }

    protected void processDebris(Debris go) {
        if (isIgnoredTarget(go)) return;

        processObstacle(go.getPosition(), go.getLinearVelocity(), go.getMaxRadius(),
                2.8f * radiusMult);
    }

    protected void processSpaceStation(SpaceStation go) {
        if (isIgnoredTarget(go)) return;

        processObstacle(go.getPosition(), go.getLinearVelocity(), go.getMaxRadius(),
                1.5f * radiusMult);
    }

    protected void processPlanet(Planet go) {
        if (isIgnoredTarget(go)) return;

        processObstacle(go.getPosition(), go.getLinearVelocity(), go.getAtmosphereRadius(),
                1f * radiusMult);
    }

    protected void processShip(Ship go) {
        if (isIgnoredTarget(go)) return;

        processObstacle(go.getPosition(), go.getLinearVelocity(), go.getMaxRadius(),
                2f * radiusMult);
    }

    protected void processFlock(Flock flock) {
        if (isIgnoredTarget(flock)) return;

        processObstacle(flock.getPosition(), flock.getLinearVelocity(), flock.getRadius());
    }

    private boolean isIgnoredTarget(Object go) {
        // Compares by equals against the owner's current target object, and only when ignoreTarget
        // is on.
        return ignoreTarget && go.equals(owner.getTargetObject());
    }

    protected void processObstacle(Vector2 pos, Vector2 vel, float radius) {
        // Default multiplier of 2, which flocks use.
        processObstacle(pos, vel, radius, 2 * radiusMult);
    }

    protected void processObstacle(Vector2 pos, Vector2 vel, float radius, float radiusMultiplier) {
        float dst = position.dst(pos);
        // Looks ahead by the time the owner needs to reach the obstacle at its current speed,
        // capped at maxPredictionTime. Example: dst 10 at speed 5 gives 2 s, capped to 0.5.
        float timeTo = Math.min(dst / owner.getLinearVelocity().len(), maxPredictionTime);

        // Predicted obstacle position after timeTo seconds at its current velocity.
        objectPos.set(vel).scl(timeTo).add(pos);

        localPos.set(position).sub(objectPos);

        float maxRad = radius * radiusMultiplier;

        if (localPos.len() < maxRad) {
            float angle = tmp.set(target.getPosition()).sub(objectPos).angleRad();
            // Rotates the offset into a frame whose x axis points from the predicted obstacle
            // toward the target.
            localPos.rotateRad(-angle);

            // x>0 - mean, that we are already past the obstacle towards the target, so move to target
            if (localPos.x > 0) {
                tmp.set(target.getPosition()).sub(position);
            } else {
                // rotate 90 degree
                tmp.set(position).sub(objectPos);
                // Sidesteps perpendicular to the obstacle-to-ship line, turning toward the side
                // given by the sign of the local y.
                tmp.rotate90(localPos.y < 0 ? 1 : -1);
            }

            // The weight lies between 0 and 2 and grows as the ship gets closer. Example: with
            // maxRad 1 it is tanh(1.6)+1 ≈ 1.92 at the center and tanh(0.8)+1 ≈ 1.66 at the edge.
            float len = (float) (Math.tanh(-0.8 * localPos.len() + 1.6 * maxRad) + 1);
            tmp.setLength(len);

            direction.add(tmp);
        }
    }


}
