/*
 * Draws a field of additive light streaks around the camera, with a count and brightness that
 * follow the player ship's speed. Each frame, render advances a clock and eases an intensity value
 * toward a smoothstep of the player's speed. It then moves the pooled particles backward along
 * their own angle, retires those past the view edges, and respawns idle particles until the active
 * count reaches intensity times the pool size. Drawing switches to additive blending and the
 * streak shader, renders each particle as layered tail segments plus a head and a core, then
 * returns to standard alpha blending. The scratch vectors are shared fields, so axis holds
 * whatever direction the last helper set.
 */
package com.daltevex.frutiverse.graphics.renderer;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.effect.Shader;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.utils.math.VectorUtil;

public class HyperspaceTravelRenderer extends AbstractRenderer<Long> {
    /**
     * Speed band mapped by smoothstep to the 0..1 target intensity: at 6.5 or below the target is
     * 0, and at 15 or above it is 1.
     */
    private static final float START_SPEED = 6.5f;
    private static final float FULL_SPEED = 15f;
    /**
     * Rate per second for exponential easing of intensity, which keeps the easing independent of
     * frame rate.
     */
    private static final float INTENSITY_DAMPING = 6f;

    /**
     * Pool size, which is also the number of active streaks at full intensity.
     */
    private static final int STREAK_COUNT = 54;
    private static final float STREAK_LENGTH_SCALE = 1.42f;
    private static final float STREAK_WIDTH_SCALE = 0.96f;
    /**
     * Layer count; the divisor TAIL_LAYERS - 1 in renderParticleTrail needs this to be at least 2.
     */
    private static final int TAIL_LAYERS = 12;

    private final CameraService camService;
    private final LevelService levelService;
    private final Sprite streak;
    private final Shader shader;

    private final Vector2 camPos = new Vector2();
    private final Vector2 playerPos = new Vector2();
    private final Vector2 playerVelocity = new Vector2();
    private final Vector2 pos = new Vector2();
    private final Vector2 drawPos = new Vector2();
    private final Vector2 lateralPos = new Vector2();
    /**
     * Scratch direction of the current particle and its left perpendicular. drawSegment reads
     * axis, so it must still hold the particle's direction when a segment is drawn.
     */
    private final Vector2 axis = new Vector2(1f, 0f);
    private final Vector2 ortho = new Vector2(0f, 1f);
    /**
     * Player travel direction and its perpendicular, used to measure how far a streak lies from
     * the line the ship moves along.
     */
    private final Vector2 travelAxis = new Vector2(1f, 0f);
    private final Vector2 travelOrtho = new Vector2(0f, 1f);
    private final HyperspaceParticle[] particles = new HyperspaceParticle[STREAK_COUNT];

    /**
     * Accumulated seconds, driving the pulse sine waves and the u_time uniform.
     */
    private float time;
    private float intensity;
    /**
     * Keeps the last meaningful heading when the ship stops or is absent, so new streaks keep the
     * previous direction.
     */
    private float travelAngleRad;
    private int activeCount;

    public HyperspaceTravelRenderer(long objectId) {
        super(objectId, 900);

        camService = ContextManager.getCameraService();
        levelService = ContextManager.getService(LevelService.class);

        streak = new Sprite(assetsService.getTexture("textures/effects/hyperspace_head.png"));
        streak.setOriginCenter();
        shader = shaderService.getShader("shaders/default.vert", "shaders/hyperspace_streak.frag");

        // Particles are allocated once. Spawning reassigns only the motion, size and intensity
        // fields; depth, phase, widthSeed and colorSeed stay as each particle already holds them.
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new HyperspaceParticle();
        }
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        time += timeStep;
        // Must run before updateStreaks, because spawning reads the freshly eased intensity and
        // travelAngleRad.
        updateState(timeStep);

        camPos.set(camService.getPosition());
        // Visible world extent is the viewport size times the zoom.
        final var viewWidth = camService.getCamera().viewportWidth * camService.getZoom();
        final var viewHeight = camService.getCamera().viewportHeight * camService.getZoom();
        // The smaller view side, clamped to at least 1, scales streak speed and size; for a 40 x
        // 22.5 view it is 22.5.
        final var viewSize = Math.max(Math.min(viewWidth, viewHeight), 1f);
        updateStreaks(timeStep, viewWidth, viewHeight, viewSize);

        // Skips the shader and blend switch when nothing is active; both paths return false.
        if (activeCount == 0) {
            return false;
        }

        // Additive blending (source alpha, one), so overlapping layers brighten instead of
        // covering each other.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        batch.setShader(shader);
        renderStreaks(batch, viewWidth, viewHeight);
        batch.setShader(null);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        return false;
    }

    private void updateState(float timeStep) {
        final var player = levelService.getPlayer();
        var targetIntensity = 0f;
        playerVelocity.setZero();
        if (player != null) {
            playerPos.set(player.getPosition());
            playerVelocity.set(player.getLinearVelocity());
            targetIntensity = VectorUtil.smoothstep(START_SPEED, FULL_SPEED, playerVelocity.len());
            // A near-zero velocity has no usable angle, so the previous heading is kept.
            if (!playerVelocity.isZero(0.001f)) {
                travelAngleRad = playerVelocity.angleRad();
            }
        } else {
            playerPos.setZero();
        }

        // At 60 fps alpha = 1 - exp(-6/60) ≈ 0.095. Rising from 0 toward a target of 1, intensity
        // is about 0.095 after one frame.
        final var intensityAlpha = 1f - (float) Math.exp(-INTENSITY_DAMPING * timeStep);
        intensity += (targetIntensity - intensity) * intensityAlpha;
        // Snaps tiny residues to exactly zero so the fade-out ends and targetActive can round to
        // 0.
        if (intensity < 0.0001f) {
            intensity = 0f;
        }
    }

    private void updateStreaks(float timeStep, float viewWidth, float viewHeight, float viewSize) {
        activeCount = 0;
        travelAxis.set(1f, 0f).setAngleRad(travelAngleRad);
        travelOrtho.set(-travelAxis.y, travelAxis.x);

        for (HyperspaceParticle particle : particles) {
            if (!particle.active) {
                continue;
            }

            final var speedMultiplier = getSideSpeedMultiplier(particle, viewWidth);
            axis.set(1f, 0f).setAngleRad(particle.angleRad);
            // Moves the streak opposite its heading, at 30% to 100% of its speed depending on
            // closeness to the travel line.
            particle.offset.mulAdd(axis, -particle.speed * speedMultiplier * timeStep);
            // Checked after the move; an inactive particle is left out of activeCount and becomes
            // free to respawn.
            if (isOutside(particle, viewWidth, viewHeight)) {
                particle.active = false;
                continue;
            }

            activeCount++;
        }

        // For example, intensity 0.5 gives round(27) = 27 streaks. When intensity drops, surplus
        // streaks are not removed here; they only expire by leaving the view.
        final var targetActive = Math.round(STREAK_COUNT * intensity);
        for (HyperspaceParticle particle : particles) {
            if (activeCount >= targetActive) {
                break;
            }
            if (particle.active) {
                continue;
            }

            spawnStreak(particle, viewWidth, viewHeight, viewSize);
            activeCount++;
        }
    }

    private boolean isOutside(HyperspaceParticle particle, float viewWidth, float viewHeight) {
        axis.set(1f, 0f).setAngleRad(particle.angleRad);
        ortho.set(-axis.y, axis.x);

        final var forward = particle.offset.dot(axis);
        final var side = particle.offset.dot(ortho);
        // Out when the streak is more than 0.62 view heights behind the camera along its heading,
        // or more than 0.60 view widths to either side.
        return forward < -0.62f * viewHeight || Math.abs(side) > 0.60f * viewWidth;
    }

    private void spawnStreak(HyperspaceParticle particle, float viewWidth, float viewHeight, float viewSize) {
        particle.active = true;
        // Heading and intensity are captured at spawn; later changes affect only new streaks.
        particle.angleRad = travelAngleRad;
        particle.intensity = intensity;

        axis.set(1f, 0f).setAngleRad(particle.angleRad);
        ortho.set(-axis.y, axis.x);

        // Maps depth into 0.2..1 (for depth in 0..1). Higher values spawn wider, move faster and
        // draw longer and wider.
        final var depthValue = 0.2f + 0.8f * particle.depth;
        // Spawns ahead of the camera, 0.38 to 0.56 view heights along the heading, then drifts
        // back past it.
        final var spawnForward = MathUtils.random(0.38f, 0.56f) * viewHeight;
        final var spawnSide = MathUtils.random(-0.52f, 0.52f) * viewWidth * (0.25f + 0.75f * depthValue);
        particle.offset.set(axis).scl(spawnForward).mulAdd(ortho, spawnSide);
        // For example, viewSize 20, depthValue 0.6 and intensity 1 give 20 * 1.09 * 1.6 ≈ 34.9
        // world units per second.
        particle.speed = viewSize * (0.55f + 0.90f * depthValue) * (0.7f + 0.9f * particle.intensity);
        particle.length = STREAK_LENGTH_SCALE * viewSize * (0.026f + 0.028f * particle.intensity) * (0.75f +
                                                                                                    1.15f * depthValue);
        particle.width = STREAK_WIDTH_SCALE * viewSize * 0.003f * (0.8f + 1.4f * particle.widthSeed) * (0.7f +
                                                                                                        0.6f * depthValue);
    }

    private float getSideSpeedMultiplier(HyperspaceParticle particle, float viewWidth) {
        final var nearCenterLine = getLateralCenterLineFactor(particle, viewWidth);
        return MathUtils.lerp(0.3f, 1f, nearCenterLine);
    }

    private float getLateralCenterLineFactor(HyperspaceParticle particle, float viewWidth) {
        // Uses the particle's world position: camera position plus offset.
        lateralPos.set(camPos).add(particle.offset);
        // Distance from the line through the player along the travel direction.
        final var sideDistance = Math.abs(lateralPos.sub(playerPos).dot(travelOrtho));
        // Edges are reversed, so the factor is 1 within 0.05 view widths and 0 beyond 0.55. For a
        // 40-unit view that is 1 up to 2 units away and 0 from 22 units on.
        return VectorUtil.smoothstep(0.55f * viewWidth, 0.05f * viewWidth, sideDistance);
    }

    private void renderStreaks(SpriteBatch batch, float viewWidth, float viewHeight) {
        for (HyperspaceParticle particle : particles) {
            if (!particle.active) {
                continue;
            }

            axis.set(1f, 0f).setAngleRad(particle.angleRad);
            ortho.set(-axis.y, axis.x);
            // World-space anchor of this streak, read by renderParticleTrail and passed to
            // drawSegment.
            pos.set(camPos).add(particle.offset);

            final var forward = particle.offset.dot(axis);
            final var side = particle.offset.dot(ortho);
            // Fully visible within 0.10 of the 0.58-view-height span, fading to zero at 1.05 of
            // it.
            final var edgeFade = VectorUtil.smoothstep(1.05f, 0.10f, Math.abs(forward / (0.58f * viewHeight)));
            final var sideFade = VectorUtil.smoothstep(1.05f, 0.18f, Math.abs(side / (0.55f * viewWidth)));
            // Oscillates between 0.4 and 1.0; the phase spreads particles out of sync, and the
            // depth term varies their rate.
            final var pulse = 0.7f + 0.3f * MathUtils.sin((1.4f + particle.depth) * time + particle.phase *
                                                                                            MathUtils.PI2);
            // Depth sets base opacity between 0.05 and 0.20 (for depth 0..1), scaled by the spawn
            // intensity and both fades.
            var alpha = particle.intensity * edgeFade * sideFade * pulse * (0.05f + 0.15f * particle.depth);
            final var angleDeg = particle.angleRad * MathUtils.radiansToDegrees;
            final var nearCenterLine = getLateralCenterLineFactor(particle, viewWidth);
            // Streaks far from the travel line are skipped before the remaining colour and size
            // work.
            if (nearCenterLine <= 0.001f) {
                continue;
            }

            alpha *= nearCenterLine;
            if (alpha <= 0.001f) {
                continue;
            }

            // Enlarges streaks near the travel line, from 0.92 to 1.28.
            final var sizeBoost = 0.92f + 0.36f * nearCenterLine;
            final var cool = particle.colorSeed;
            // colorSeed blends red and green between about 0.57 and 0.82 with blue at 1, giving a
            // tint from blue to bluish white.
            final var r = MathUtils.lerp(0.57f, 0.81f, cool);
            final var g = MathUtils.lerp(0.58f, 0.82f, cool);
            final var b = 1f;

            renderParticleTrail(batch, particle, alpha, r, g, b, angleDeg, sizeBoost);
        }
    }

    private void renderParticleTrail(SpriteBatch batch, HyperspaceParticle particle,
                                     float alpha, float r, float g, float b, float angleDeg, float sizeBoost) {
        // The tail colour is pulled 75% (red) and 82% (green) toward near white.
        final var tailR = MathUtils.lerp(r, 0.905f, 0.75f);
        final var tailG = MathUtils.lerp(g, 0.902f, 0.82f);
        final var tailB = 1f;

        for (int i = 0; i < TAIL_LAYERS; i++) {
            // t runs from 0 to 1 across the layers. Layer 0 is the longest and widest, at 1.22 ×
            // length and 0.14 × alpha. Layer 11 is 0.38 × length at (0.42 + 0.10 × intensity) ×
            // alpha, so the inner layers are shorter and brighter.
            final var t = i / (float) (TAIL_LAYERS - 1);
            final var length = sizeBoost * MathUtils.lerp(1.22f * particle.length, 0.38f * particle.length, t);
            final var width = sizeBoost * MathUtils.lerp(1.08f * particle.width, 0.34f * particle.width, t);
            final var layerAlpha = alpha * MathUtils.lerp(0.14f, 0.42f + 0.10f * particle.intensity, t);
            final var layerR = Math.min(1f, MathUtils.lerp(tailR, 1f, 0.10f + 0.30f * t));
            final var layerG = Math.min(1f, MathUtils.lerp(tailG, 1f, 0.12f + 0.26f * t));
            final var layerScl = MathUtils.lerp(1.06f, 0.34f, t);
            drawSegment(batch, pos.x, pos.y, angleDeg, length, width, layerR, layerG, tailB, layerAlpha, layerScl);
        }

        final var headPulse = 0.92f + 0.08f * MathUtils.sin(time * (2.4f + particle.depth) + particle.phase *
                                                                                             MathUtils.PI2);
        // The head is at least five widths long, so thin streaks still show a visible head.
        final var headLength = sizeBoost * Math.max(0.16f * particle.length, 5.0f * particle.width) * headPulse;
        final var headWidth = sizeBoost * 0.62f * particle.width;

        // The head and the smaller core are white and capped at full opacity; they are drawn last,
        // so they land on top of the tail.
        final var headAlpha = Math.min(1f, alpha * (2.10f + 1.25f * particle.intensity));
        drawSegment(batch, pos.x, pos.y, angleDeg, headLength, headWidth, 1f, 1f, 1f, headAlpha, 0.24f);

        final var coreLength = 0.42f * headLength;
        final var coreWidth = 0.38f * headWidth;
        final var coreAlpha = Math.min(1f, alpha * (2.55f + 1.55f * particle.intensity));
        drawSegment(batch, pos.x, pos.y, angleDeg, coreLength, coreWidth, 1f, 1f, 1f, coreAlpha, 0.08f);
    }

    private void drawSegment(SpriteBatch batch, float x, float y, float angleDeg, float length, float width,
                             float r, float g, float b, float alpha, float scl) {
        // Shader uniforms apply to everything in the pending batch, so it is flushed before each
        // change. Without the flush, earlier sprites would be drawn with these values. Each
        // particle therefore costs 14 draw calls.
        batch.flush();
        // Segment length and width are passed as the shader's resolution.
        shader.setUniformf("u_resolution", length, width);
        shader.setUniformf("u_time", time);
        shader.setUniformf("u_alpha", alpha);
        shader.setUniformf("u_scl", scl);
        shader.setUniformf("u_life", 1f);

        // Centres the sprite half a length ahead of the anchor along axis, so every segment starts
        // at the anchor and extends along the heading.
        drawPos.set(axis).scl(0.5f * length).add(x, y);
        streak.setSize(length, width);
        streak.setOriginCenter();
        streak.setRotation(angleDeg);
        // Sprite alpha stays 1; opacity comes from the u_alpha uniform.
        streak.setColor(r, g, b, 1f);
        streak.setOriginBasedPosition(drawPos.x, drawPos.y);
        streak.draw(batch);
    }
}
