/*
 * Debug overlay that collects rays and points in static sets and draws them over the scene while
 * the static render flag is on; render() toggles that flag when F3 is pressed. Rays are drawn as
 * cyan filled lines and points as yellow circles under the camera's projection, so sizes are in
 * world units. Every instance shares the sets, which keep their contents until clear() is called,
 * and the add methods do nothing while the flag is off.
 */
package com.daltevex.gamecore.graphics.renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.ai.utils.Ray;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.CameraService;

import java.util.HashSet;
import java.util.Set;

import lombok.Setter;

public class RayCastRenderer implements Disposable {
    public static boolean render = false;
    private static Set<Ray<Vector2>> rays = new HashSet<>();
    private static Set<Vector2> points = new HashSet<>();
    private final CameraService camService;
    private final ShapeRenderer renderer;
    @Setter
    private float lineWidth = 0.1f;
    @Setter
    private float pointRadius = 0.2f;

    public RayCastRenderer() {
        // These defaults replace the field initializers, giving a 0.03 line width and a 0.15 point
        // radius.
        this(0.03f, 0.15f);
    }

    public RayCastRenderer(float lineWidth, float pointRadius) {
        camService = ContextManager.getCameraService();
        renderer = new ShapeRenderer();
        this.lineWidth = lineWidth;
        this.pointRadius = pointRadius;
    }

    public void render() {
        // The toggle is read on each call, so render() should run once per frame for F3 to flip
        // the flag once per press.
        if (Gdx.input.isKeyJustPressed(Keys.F3)) {
            render = !render;
        }
        if (render) {
            renderer.setProjectionMatrix(camService.getProjectionMatrix());
            renderer.begin(ShapeType.Filled);
            renderer.setColor(Color.CYAN);
            rays.forEach(this::render);
            renderer.setColor(Color.YELLOW);
            points.forEach(this::render);
            renderer.end();
        }
    }

    private void render(Ray<Vector2> ray) {
        renderer.rectLine(ray.start.x, ray.start.y, ray.end.x, ray.end.y, lineWidth);
    }

    private void render(Vector2 point) {
        renderer.circle(point.x, point.y, pointRadius, 5);
    }

    /**
     * Copies both vectors, so later changes to the caller's vectors do not move the stored ray.
     */
    public static void addRay(Vector2 from, Vector2 to) {
        if (render) {
            rays.add(new Ray<>(from.cpy(), to.cpy()));
        }
    }

    @SafeVarargs
    public static void addRays(Ray<Vector2>... rays) {
        if (render) {
            for (Ray<Vector2> ray : rays) {
                // Stores the given rays themselves without copying them, unlike addRay.
                RayCastRenderer.rays.add(ray);
            }
        }
    }

    public static void addPoint(Vector2 point) {
        if (render) {
            points.add(point.cpy());
        }
    }

    public static void clear() {
        rays.clear();
        points.clear();
    }

    @Override
    public void dispose() {
        renderer.dispose();
        rays.clear();
    }
}
