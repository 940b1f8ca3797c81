/*
 * Draws one ship each frame as three layered sprites plus an overheat effect. The hull sprite is
 * tinted by how hot the ship is, behind it sits an additive glow animated by a shader, and in
 * front of it an optional additive outline. The glow and outline textures are acquired from shared
 * caches in the constructor and must be handed back through dispose. Every frame, render copies
 * the ship's position and angle into the sprites, sets the glow shader's uniforms, draws the
 * layers in a fixed order and restores the batch's normal blending and shader.
 */
package com.daltevex.frutiverse.graphics.renderer.object.ship;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.effect.ShipOverheatEffect;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.graphics.effect.Shader;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.util.ColorUtil;

public class ShipRenderer extends AbstractRenderer<Ship> {
    private static final Color OVERHEAT_COLOR = new Color(0xf08a45ff);
    private static final Color MAXIMUM_COLOR = new Color(0xf7ad7dff);
    private static final float DEBUG_HULL_VERTEX_SIZE = 0.08f;
    private static final float GLOW_BREATH_SCALE = 0.025f;
    private static final float GLOW_ALPHA_PULSE = 0.12f;
    private static final float GLOW_BREATH_SPEED = 1.2f;
    private static final float GLOW_NOISE_SCALE = 1.4f;
    private static final float GLOW_NOISE_STRENGTH = 0.055f;
    private static final float GLOW_NOISE_ALPHA = 0.18f;
    private static final float GLOW_NOISE_SPEED = 0.835f;
    private static final float GLOW_CENTER_SHADOW_STRENGTH = 0.35f;

    /**
     * Receives the same tint as the hull every frame and is drawn last, over every other layer.
     */
    private final ShipOverheatEffect overheatEffect;
    private final Sprite sprite;
    private final Sprite glowSprite;
    private final Sprite outlineSprite;
    private final Sprite hullVertex;
    /**
     * Shared cache entry. It supplies the glow size, origin and hull vertices, and dispose
     * releases it exactly once.
     */
    private final ShipGlowTextureCache.GlowTexture glowTexture;
    /**
     * Null when the cache returns no outline for this ship; every use of the outline checks for
     * null.
     */
    private final ShipNeonOutlineTextureCache.OutlineTexture outlineTexture;
    private final Shader glowShader;
    private final float glowPhase;
    /**
     * Reused every frame instead of allocating new vectors; renderDebugHullVertices reads pos as
     * it was set by the latter render call.
     */
    private final Vector2 pos = new Vector2();
    private final Vector2 vel = new Vector2();
    private final Vector2 debugPos = new Vector2();
    private final Vector2 centerDirection = new Vector2();
    /**
     * Seconds accumulated from deltaTime, passed to the shader as u_time to drive the glow's
     * breathing and noise.
     */
    private float time;

    public ShipRenderer(Ship object) {
        super(object, 100);

        overheatEffect = new ShipOverheatEffect(object);
        Texture texture = assetsService.getTexture(object.getRendererData().getTexture());
        sprite = new Sprite(texture);
        sprite.setColor(object.getFraction().getColor());
        sprite.setSize(object.width, object.height);
        sprite.setOriginCenter();
        // The cached glow may be larger than the ship, so its own size and origin are used instead
        // of the ship's width and height.
        glowTexture = ShipGlowTextureCache.acquire(object, texture);
        glowSprite = new Sprite(glowTexture.texture);
        glowSprite.setSize(glowTexture.width, glowTexture.height);
        glowSprite.setOrigin(glowTexture.originX, glowTexture.originY);
        outlineTexture = ShipNeonOutlineTextureCache.acquire(object, texture);
        if (outlineTexture != null) {
            outlineSprite = new Sprite(outlineTexture.texture);
            outlineSprite.setSize(outlineTexture.width, outlineTexture.height);
            outlineSprite.setOrigin(outlineTexture.originX, outlineTexture.originY);
        } else {
            outlineSprite = null;
        }
        glowShader = shaderService.getShader(
                "shaders/default.vert",
                "shaders/ship_glow.frag"
        );
        // per-ship phase offset so glows of different ships don't pulse in sync
        glowPhase = (object.getId() % 1024) * 2.3999631f;
        hullVertex = new Sprite(assetsService.getTexture("gamecore/textures/circle.png"));
        hullVertex.setColor(Color.RED);
        hullVertex.setSize(DEBUG_HULL_VERTEX_SIZE, DEBUG_HULL_VERTEX_SIZE);
        hullVertex.setOriginCenter();
    }

    @Override
    public boolean render(SpriteBatch batch, float deltaTime) {
        time += deltaTime;
        pos.set(object.getPosition());
        vel.set(object.getLinearVelocity());

        // Heat as a fraction of the overheat limit. Below 1 the tint moves from the fraction color
        // toward OVERHEAT_COLOR; from 1 it moves from OVERHEAT_COLOR toward MAXIMUM_COLOR using
        // the excess. For example 0.5 gives a half mix of fraction and overheat color, 1.4 gives
        // 0.4 of the way to MAXIMUM_COLOR, and 2 or more gives MAXIMUM_COLOR itself.
        float temperature = object.getTemperature() / object.getOverheatTemperature();
        Color fromColor = temperature >= 1 ? OVERHEAT_COLOR : object.getFraction().getColor();
        Color toColor = temperature >= 1 ? MAXIMUM_COLOR : OVERHEAT_COLOR;
        temperature = temperature >= 1 ? temperature - 1 : temperature;
        // Clamping keeps negative heat at the plain fraction color and heat at or above twice the
        // limit at MAXIMUM_COLOR.
        temperature = MathUtils.clamp(temperature, 0, 1);
        Color color = ColorUtil.mix(fromColor, toColor, temperature);
        sprite.setColor(color);

        sprite.setRotation(object.getAngleDeg());
        sprite.setOriginBasedPosition(pos.x, pos.y);
        sprite.setAlpha(
                object.getRespawn().isRespawning()
                        ? 0.5f
                        : 1
        );

        glowSprite.setColor(color);
        glowSprite.setRotation(object.getAngleDeg());
        glowSprite.setOriginBasedPosition(pos.x, pos.y);
        glowSprite.setAlpha(
                object.getRespawn().isRespawning()
                        ? 0.25f
                        : 0.6f
        );

        if (outlineSprite != null) {
            // The outline keeps the plain fraction color and ignores heat.
            outlineSprite.setColor(object.getFraction().getColor());
            outlineSprite.setRotation(object.getAngleDeg());
            outlineSprite.setOriginBasedPosition(pos.x, pos.y);
            outlineSprite.setAlpha(
                    object.getRespawn().isRespawning()
                            ? 0.3f
                            : 0.8f
            );
        }

        // Direction from the world origin to the ship, turned into the ship's own rotation frame
        // so the shader can place the center shadow relative to the sprite. At the origin the
        // vector stays zero.
        centerDirection.set(pos).nor().rotateDeg(-object.getAngleDeg());
        // Additive blending makes the glow brighten whatever lies beneath it. The custom shader is
        // active only for the glow draw.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        batch.setShader(glowShader);
        glowShader.setUniformf("u_time", time);
        glowShader.setUniformf("u_phase", glowPhase);
        glowShader.setUniformf("u_breathScale", GLOW_BREATH_SCALE);
        glowShader.setUniformf("u_alphaPulse", GLOW_ALPHA_PULSE);
        glowShader.setUniformf("u_speed", GLOW_BREATH_SPEED);
        glowShader.setUniformf("u_aspect", glowTexture.width / glowTexture.height);
        glowShader.setUniformf("u_noiseScale", GLOW_NOISE_SCALE);
        glowShader.setUniformf("u_noiseStrength", GLOW_NOISE_STRENGTH);
        glowShader.setUniformf("u_noiseAlpha", GLOW_NOISE_ALPHA);
        glowShader.setUniformf("u_noiseSpeed", GLOW_NOISE_SPEED);
        glowShader.setUniformf("u_centerDirection", centerDirection);
        glowShader.setUniformf("u_centerShadowStrength", GLOW_CENTER_SHADOW_STRENGTH);
        glowSprite.draw(batch);
        // Restores the default shader and normal alpha blending before the hull is drawn. Without
        // this the hull and every later renderer would be drawn additively through the glow
        // shader.
        batch.setShader(null);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        sprite.draw(batch);
        if (outlineSprite != null) {
            // The outline goes on top of the hull, again additively, and blending is reset
            // straight after.
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            outlineSprite.draw(batch);
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
        overheatEffect.setColor(color);
        overheatEffect.render(batch, deltaTime);

        return false;
    }

    /**
     * Marks each glow hull vertex, stored relative to the ship, by rotating it by the ship's angle
     * and offsetting it by the position from the latter render call.
     */
    private void renderDebugHullVertices(SpriteBatch batch) {
        for (Vector2 hullVertexPos : glowTexture.hullVertices) {
            debugPos.set(hullVertexPos).rotateDeg(object.getAngleDeg()).add(pos);
            hullVertex.setOriginBasedPosition(debugPos.x, debugPos.y);
            hullVertex.draw(batch);
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        overheatEffect.dispose();
        // Returns the cache entries acquired in the constructor; the outline entry is released
        // only when one was acquired.
        ShipGlowTextureCache.release(glowTexture);
        if (outlineTexture != null) {
            ShipNeonOutlineTextureCache.release(outlineTexture);
        }
    }
}
