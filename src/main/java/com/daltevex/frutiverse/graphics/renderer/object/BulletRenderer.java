/*
 * Renders a bullet as a glowing trail. While the bullet is active, each call copies every tracked
 * location into a point array, fits a cubic B-spline through the points and stamps the bullet
 * sprite 31 times along it with additive blending. Each stamp gets its own alpha and scale
 * uniforms in the plasma shader. Once the bullet is inactive, the trail keeps drawing from the
 * last copied points while a short life counter runs down, and render returns true after it drops
 * below zero.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.BSpline;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.daltevex.frutiverse.solarsystem.object.bullet.Bullet;
import com.daltevex.gamecore.graphics.effect.Shader;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.utils.math.VectorUtil;

public class BulletRenderer extends AbstractRenderer<Bullet> {

    private final Sprite sprite;

    private final Shader shader;
    private final Vector2 prevPos = new Vector2();
    private final Vector2 pos = new Vector2();
    private final Vector2 step = new Vector2();
    private final Vector2 tmp = new Vector2();
    private final Vector3 tmp3 = new Vector3();

    private float time;
    private float life;
    /**
     * Each point holds a location's x and y, with its angle in radians in z, so the spline
     * interpolates heading along with position.
     */
    private final Vector3[] positions;
	private final float [] angles;

    private int idx = 0;

    public BulletRenderer(Bullet object) {
        super(object, 10);
        shader = shaderService.getShader("shaders/default.vert", "shaders/plasma_bullet.frag");
        sprite = new Sprite(assetsService.getTexture("textures/objects/bullet.png"));
        sprite.setSize(object.getDiameter() * 2, object.getDiameter() * 2);
        sprite.setOriginCenter();
        prevPos.set(object.getPosition());

        // Sized once from the location count; each refresh in render writes one entry per
        // location, so the list must hold no more entries than it did here.
        positions = new Vector3[object.getLocations().size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = new Vector3();
        }
        angles = new float[object.getLocations().size()];
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        time += timeStep;

        if (object.isActive()) {
            // Life is held at 0.1 while active, which gives the trail 0.1 s to fade once the
            // bullet stops.
            life = 0.1f;
            idx = 0;
            object.getLocations().forEach(loc -> {
                positions[idx].set(loc.getPosition(), loc.getAngleRad());
                angles[idx] = loc.getAngleRad();
                idx++;
            });
        } else {
            life -= timeStep;
        }

        int steps = 30;
        float step = 0.05f;
        float t = 0;
        float alpha = 0;
        
        // Degree 3 and not closed, rebuilt on each call from the current point contents.
        BSpline<Vector3> spline = new BSpline<Vector3>(positions, 3, false);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE /*ADDITIVE*/);
        
        // Stamps fall at t = 0, 0.05, ..., 1.5, 31 in all; alpha rises by 1/31 per stamp and
        // reaches 1 on the last one.
        for (int i = 0; i < steps+1; i++) {
            alpha += 1f/(steps+1);

            spline.valueAt(tmp3, t);
            pos.set(tmp3.x, tmp3.y);
            final float angle = tmp3.z;

            float scl = 0.1f + 0.9f * VectorUtil.smoothstep(0.13f, 1.55f, t);

            batch.setShader(shader);
            shader.setUniformf("u_resolution", sprite.getWidth(), sprite.getHeight());
            shader.setUniformf("u_time", time);
            shader.setUniformf("u_alpha", alpha);
            shader.setUniformf("u_scl", scl);
            shader.setUniformf("u_life", life + object.getTimeSpan());

            sprite.setOriginCenter();
            sprite.setOriginBasedPosition(pos.x, pos.y);
            sprite.setRotation(angle * MathUtils.radiansToDegrees);
            sprite.draw(batch);

            t += step;
            // SpriteBatch flushes when its shader changes, so each stamp is drawn alone with the
            // uniform values set just before it.
            batch.setShader(null);
        }
        
        // Restores normal alpha blending so later draws on this batch are not added on top.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA /*DEFAULT*/);

        if (object.isDestroyed()) {
        }
        
        // Stays false while active. A bullet that is inactive from its first frame starts with
        // life 0 and returns true at once.
        return life < 0;
    }
}
