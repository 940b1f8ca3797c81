/*
 * Base Box2D ray-cast callback that reduces one ray cast to a single fraction. cast resets the
 * result to 2 as a no-hit marker and runs the ray through the supplied RayCaster. It then returns
 * whatever fraction a subclass last passed to report. When RayCastRenderer's render flag is on, it
 * also hands over the ray and hit point.
 */
package com.daltevex.frutiverse.ai.control.steering;

import com.badlogic.gdx.ai.utils.Ray;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.daltevex.gamecore.graphics.renderer.RayCastRenderer;
import com.daltevex.gamecore.world.physic.RayCaster;

import java.util.function.Supplier;

public abstract class ObstacleCallback implements RayCastCallback {

    private final Supplier<RayCaster> rayCaster;
    private float fraction;
    private Vector2 point;

    protected ObstacleCallback(RayCaster rayCaster) {
        // Wraps a fixed caster in a supplier so both constructors share the lookup done on every
        // cast.
        this(() -> rayCaster);
    }

    protected ObstacleCallback(Supplier<RayCaster> rayCaster) {
        this.rayCaster = rayCaster;
    }


    public float cast(Vector2 from, Vector2 to) {
        // 2 lies outside Box2D's 0..1 fraction range, so callers treat any result below 2 as a
        // hit.
        fraction = 2f;
        point = Vector2.Zero;
        rayCaster.get().rayCast(this, from, to);
        if (RayCastRenderer.render) {
            // Copies are stored because the ray casters reuse their from and to vectors on every
            // cast.
            RayCastRenderer.addRays(new Ray<>(from.cpy(), to.cpy()));
            if (fraction < 2) {
                RayCastRenderer.addPoint(point.cpy());
            }
        }

        return fraction;
    }

    protected void report(float fraction, Vector2 point) {
        this.fraction = fraction;
        this.point = point;

    }

}
