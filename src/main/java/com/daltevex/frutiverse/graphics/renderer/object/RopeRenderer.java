/*
 * Draws a rope as a chain of square strips with round joints along an open Catmull-Rom spline
 * through its segment positions. Each strip is tinted between a dark colour and the base colour
 * according to the health of the segments it spans. updateVertices reallocates the arrays only
 * when the segment count changes, and it refreshes the health values on every frame. updateSpline
 * then samples the position curve and the health curve at the same parameters, so renderRope can
 * read both arrays by the same index. An empty rope makes render return true without drawing
 * anything.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.harpoon.Rope;
import com.daltevex.frutiverse.solarsystem.object.harpoon.RopeSegment;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.util.ColorUtil;

public class RopeRenderer extends AbstractRenderer<Rope> {

    public static final Color BASE_COLOR = Color.valueOf("b39f4aff");
    public static final Color DESTROYED_COLOR = Color.valueOf("3b361fff");

    private final Sprite border;
    private final Sprite vertex;

    private final float borderSize = 0.2f;

    private final Vector2 pos = new Vector2();
    private final Vector2 delta = new Vector2();
    private final Vector2 from = new Vector2();
    private final Vector2 to = new Vector2();

    /**
     * -1 never matches a real size, so the first updateVertices call always allocates the arrays.
     */
    private int currentSize = -1;
    private Vector2[] vertices;
    private Vector2 splineVertices[];
    /**
     * Health keys are points with x set to their index and y set to the health value, so the same
     * spline type can interpolate health along the rope.
     */
    private Vector2 healthVertices[];
    private Vector2 healthSpline[];
    private final Vector2 point = new Vector2();

    public RopeRenderer(Rope object) {
        super(object);
        setZIdx(39);
        this.border = new Sprite(assetsService.getTexture("gamecore/textures/square.png"));
        this.vertex = new Sprite(assetsService.getTexture("gamecore/textures/circle.png"));
        vertex.setSize(borderSize, borderSize);
        vertex.setOriginCenter();
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        // This check must come before updateVertices, which reads the first segment.
        if (object.isEmpty()) {
            return true;
        }

        updateVertices();
        updateSpline();
        renderRope(batch);

        return false;
    }

    private void updateSpline() {
        // A non-continuous spline: the first and last control points only steer the curve's ends,
        // which is why updateVertices pads them.
        CatmullRomSpline<Vector2> spline = new CatmullRomSpline<Vector2>(vertices, false);
        int vertexCount = splineVertices.length;
        int numSteps = vertexCount;
        for (int j = 0; j < numSteps; j += 1) {
            // The numSteps samples run from t = 0 to t = 1 inclusive, covering the whole open
            // curve.
            float t = (float) j / (numSteps - 1);   // Interpolate between 0 and 1
            spline.valueAt(point, t);
            splineVertices[j].set(point);
        }

        // It uses the same t values as the position curve, so healthSpline[j] belongs to
        // splineVertices[j].
        CatmullRomSpline<Vector2> hpSpline = new CatmullRomSpline<Vector2>(healthVertices, false);
        for (int j = 0; j < numSteps; j += 1) {
            float t = (float) j / (numSteps - 1);   // Interpolate between 0 and 1
            hpSpline.valueAt(point, t);
            healthSpline[j].set(point);
        }
    }

    private void renderRope(SpriteBatch batch) {
        // n samples give n - 1 strips, and the chain is not closed.
        for (int i = 0; i < splineVertices.length - 1; i++) {
            from.set(splineVertices[i]);
            to.set(splineVertices[i + 1]);

            // The tint factor is the mean health of the strip's two end samples; for example, 0.5
            // and 1 give 0.75.
            float alpha = (healthSpline[i].y + healthSpline[i + 1].y) / 2;
            Color color = ColorUtil.mix(DESTROYED_COLOR, BASE_COLOR, alpha);

            delta.set(to).sub(from);
            pos.set(from);

            border.setSize(delta.len(), borderSize);
            border.setOrigin(0, border.getHeight() / 2f);
            border.setRotation(delta.angleDeg());
            border.setOriginBasedPosition(pos.x, pos.y);
            border.setColor(color);
            border.draw(batch);

            // The round joint sits at each strip's start point, taking the same tint.
            vertex.setOriginBasedPosition(pos.x, pos.y);
            vertex.setColor(color);
            vertex.draw(batch);
        }
    }

    public void updateVertices() {
        if (object.size() != currentSize) {
            currentSize = object.size();

            // Two more control points than segments, because the first and last segments are
            // repeated. For example, 3 segments give [s0, s0, s1, s2, s2].
            vertices = new Vector2[object.size() + 2];
            for (int i = 1; i <= object.size(); i++) {
                vertices[i] = object.get(i - 1).getPosition();
            }
            vertices[0] = object.get(0).getPosition();
            vertices[vertices.length - 1] = object.getLastSegment().getPosition();

            healthVertices = new Vector2[vertices.length];
            for (int i = 0; i < healthVertices.length; i++) {
                // The x values are evenly spaced keys; y is filled from segment health below.
                healthVertices[i] = new Vector2(i, 0);
            }

            // Four samples per control point; for example, 5 control points give 20 samples and 19
            // strips.
            splineVertices = new Vector2[vertices.length * 4];
            healthSpline = new Vector2[splineVertices.length];
            for (int i = 0; i < splineVertices.length; i++) {
                splineVertices[i] = new Vector2();
                healthSpline[i] = new Vector2();
            }
        }

        // Only the entries for real segments are updated, so the two padding entries keep y at 0.
        for (int i = 1; i <= object.size(); i++) {
            RopeSegment segment = object.get(i - 1);
            healthVertices[i].y = segment.getHpPercents();
        }
    }
}
