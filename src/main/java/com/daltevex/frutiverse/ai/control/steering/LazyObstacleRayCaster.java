/*
 * Casts the same three obstacle rays as ObstacleRayCaster, a central ray and two whiskers, but
 * spreads the work over time with randomized timers. cast(delta) takes the elapsed time and is
 * meant to be called every frame. The central ray is cast every 0.07–0.15 s, and the whiskers only
 * when the central ray hits or every 0.1–0.2 s. Between casts the last fractions are kept, and
 * cast reports an obstacle while any kept fraction is below 2.
 */
package com.daltevex.frutiverse.ai.control.steering;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.LocationProvider;

import lombok.Getter;

public class LazyObstacleRayCaster {

    private final RaysConfiguration config;
    private final ObstacleCallback callback;
    private final LocationProvider location;

    private final Vector2 from = new Vector2();
    private final Vector2 to = new Vector2();

    @Getter
    private float left = 2f, central = 2f, right = 2f;

    /**
     * Countdown timers in seconds; both start at zero, so the first call casts all three rays.
     */
    private float centralAcc, fullAcc;


    public LazyObstacleRayCaster(RaysConfiguration config, LocationProvider location, ObstacleCallback callback) {
        this.config = config;
        this.callback = callback;
        this.location = location;
    }

    public boolean cast(float delta) {
        //check center point

        float angle = location.getAngleRad();

        centralAcc -= delta;
        fullAcc -= delta;

        if (centralAcc <= 0) {
            // Adding to the timer rather than resetting it carries over any overshoot from a long
            // frame.
            centralAcc += MathUtils.random(0.07f, 0.15f);
            from.set(location.getPosition());
            to.set(config.centralLength, 0).rotateRad(angle).add(from);

            central = callback.cast(from, to);
            // A central fraction below 1 refreshes the whiskers at once, even while the full timer
            // is still running.
            if (central < 1 || fullAcc <= 0) {
                from.set(config.whiskerOffsetX, config.whiskerOffsetY).rotateRad(location.getAngleRad()).add(location.getPosition());
                to.set(config.whiskerLength, 0).rotateRad(angle + config.whiskerAngle).add(from);
                left = callback.cast(from, to);

                from.set(config.whiskerOffsetX, -config.whiskerOffsetY).rotateRad(location.getAngleRad()).add(location.getPosition());
                to.set(config.whiskerLength, 0).rotateRad(angle - config.whiskerAngle).add(from);
                right = callback.cast(from, to);

                // Only a due timer is re-armed, so hit-triggered whisker casts don't push back the
                // scheduled ones.
                if (fullAcc <= 0) {
                    fullAcc += MathUtils.random(0.1f, 0.2f);
                }
            }
        }

        return left < 2 || central < 2 || right < 2;
    }
}
