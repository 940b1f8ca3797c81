/*
 * Steers the ship so that it holds a set distance from the target, and adds sideways pushes from
 * nearby ships and flocks found by the ship's radar. lookup first computes a radial component,
 * then processObstacles fills obstaclesDir from the stored lookup position. The sum is clamped to
 * length 1. Each call returns the same Vector2 instance, so callers must copy it before the next
 * lookup. The target and a ship (for its radar) must both be set.
 */
package com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.inventory.radar.Radar;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.object.GameObject;

/**
 * Flow field, which keeps distance to the target and takes ships and flocks as obstacles.
 */
public class KeepDistanceFlowField extends FlowField {

    private final Vector2 lookup = new Vector2();
    private final Vector2 direction = new Vector2();
    private final Vector2 baseDir = new Vector2();
    private final Vector2 obstaclesDir = new Vector2();
    private final Vector2 toTarget = new Vector2();
    private final Vector2 tmp = new Vector2();

    private float distance;

    public KeepDistanceFlowField setDistance(float distance) {
        this.distance = distance;
        return this;
    }


    @Override
    public Vector2 lookup(Vector2 position) {
        if (target == null) {
            // Returns libGDX's shared Vector2.Zero constant, which callers must not modify.
            return Vector2.Zero;
        }

        lookup.set(position);

        baseDir.set(target.getPosition()).sub(lookup);
        float currentDst = baseDir.len();
        // Example: with distance 10 and currentDst 15 the scale is tanh(0.2*5) ≈ 0.76, a pull
        // toward the target. At exactly 10 the scale is 0, and closer than 10 it turns negative, a
        // push away.
        float scale = (float) Math.tanh((2f / distance) * (currentDst - distance));

        baseDir.limit(1).scl(scale);

        processObstacles();

        // The unit-length radial term plus obstacle pushes of up to length 2 means nearby
        // obstacles can outweigh keeping the distance.
        direction.set(baseDir).add(obstaclesDir).limit(1);
        return direction;
    }

    private void processObstacles() {
        obstaclesDir.setZero();

        Radar radar = ship.getRadar();

        // Ships count as obstacles out to three times their max radius, and flocks out to seven
        // times their radius.
        radar.forEachCloseType(Ship.class, go -> processObject(go, go.getMaxRadius() * 3));
        radar.forEachCloseType(Flock.class, go -> processFlock(go, go.getRadius() * 7));


        obstaclesDir.limit(2);
    }

    private void processObject(GameObject go, float range) {
        // Push is perpendicular to the line from the obstacle to the target, flipped by the sign
        // of the bearing so that it points to the side where the lookup point lies.
        toTarget.set(target.getPosition()).sub(go.getPosition());
        float angleToTarget = toTarget.angleRad();
        float bearing = VectorUtil.bearingToTarget(go.getPosition(), angleToTarget, lookup);
        toTarget.rotate90(bearing > 0 ? 1 : -1);
        tmp.set(lookup).sub(go.getPosition());
        // Push strength comes from VectorUtil.smoothstep with edges range and 0, applied to the
        // distance from the lookup point to the obstacle.
        float length = VectorUtil.smoothstep(range, 0, tmp.len());
        toTarget.setLength(length);

        obstaclesDir.add(toTarget);
    }

    private void processFlock(Flock go, float range) {
        // Unlike ships, flocks push directly away from their center rather than sideways.
        tmp.set(lookup).sub(go.getPosition());
        float length = VectorUtil.smoothstep(range, 0, tmp.len());
        tmp.setLength(length);

        obstaclesDir.add(tmp);
    }
}
