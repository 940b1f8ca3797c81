/*
 * Probes for obstacles ahead of a moving object by casting three rays on every call. A central ray
 * of centralLength runs straight along the facing. Two whiskers of whiskerLength are turned by
 * plus and minus whiskerAngle and start at the configured offset, mirrored across the center line.
 * Each ray's fraction from ObstacleCallback is kept in central, left and right, and cast returns
 * true when any of them is below 2.
 */
package com.daltevex.frutiverse.ai.control.steering;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.LocationProvider;

import lombok.Getter;

public class ObstacleRayCaster {

    private final RaysConfiguration config;
    private final ObstacleCallback callback;
    private final LocationProvider location;

    private final Vector2 from = new Vector2();
    private final Vector2 to = new Vector2();

    @Getter
    private float left, central, right;


    public ObstacleRayCaster(RaysConfiguration config, LocationProvider location, ObstacleCallback callback) {
        this.config = config;
        this.callback = callback;
        this.location = location;
    }

    public boolean cast() {
        //check center point

        float angle = location.getAngleRad();

        from.set(location.getPosition());
        to.set(config.centralLength, 0).rotateRad(angle).add(from);
        central = callback.cast(from, to);

        // The offset is in local axes and is rotated by the facing; e.g. offset (1, 0.5) at angle
        // 0 from (0,0) starts the left whisker at (1, 0.5).
        from.set(config.whiskerOffsetX, config.whiskerOffsetY).rotateRad(location.getAngleRad()).add(location.getPosition());
        to.set(config.whiskerLength, 0).rotateRad(angle + config.whiskerAngle).add(from);
        left = callback.cast(from, to);

        from.set(config.whiskerOffsetX, -config.whiskerOffsetY).rotateRad(location.getAngleRad()).add(location.getPosition());
        to.set(config.whiskerLength, 0).rotateRad(angle - config.whiskerAngle).add(from);
        right = callback.cast(from, to);

        // Fractions compare only within one ray, since the central ray and whiskers differ in
        // length.
        return left < 2  || central < 2 || right < 2;
    }
}
