/*
 * Draws a beam weapon's ray as a stretched sprite through a time-driven shader, starting at the
 * weapon's position. The drawn fraction grows toward the target while the weapon fires with both
 * endpoints set, and shrinks along its facing otherwise. Additive particles spiral along the beam
 * and a glow pulses at its source. The mining effect runs only while the beam is active. render
 * returns true once the weapon has no slot.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.effect.MiningEffect;
import com.daltevex.frutiverse.inventory.weapon.beam.BeamWeapon;
import com.daltevex.gamecore.graphics.effect.Shader;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;

public class FireflyBeamWeaponRenderer extends AbstractRenderer<BeamWeapon> {
    /**
     * len changes by this amount times timeStep, so a full extension from 0 to 1 takes a third of
     * a second.
     */
    private static final float BEAM_EXPANSION_SPEED = 3f;
    private static final int PARTICLE_COUNT = 18;
    private static final float PARTICLE_SIZE = 0.18f;
    private static final float PARTICLE_RADIUS = 0.18f;
    private static final float PARTICLE_FLOW_SPEED = 0.35f;
    private static final float PARTICLE_ORBIT_SPEED = 4.5f;
    private static final float SOURCE_GLOW_SIZE = 1.27f;

    private final Sprite sprite;
    private final Sprite particle;
    private final Sprite sourceGlow;
    private final MiningEffect miningEffect;
    private final Shader shader;

    private final Vector2 delta = new Vector2();
    private final Vector2 renderDelta = new Vector2();
    private final Vector2 beamDir = new Vector2();
    private final Vector2 beamNormal = new Vector2();
    private final Vector2 particlePos = new Vector2();
    private final Vector2 from = new Vector2();

    /**
     * len is the fraction of delta currently drawn, from 0 to 1. lenDir is its growth sign.
     */
    private float len = 0f;
    private float lenDir = -1f;
    /**
     * Drives the shader and the particle animation. The random start keeps separate beams out of
     * sync.
     */
    private float time = 0f;

    public FireflyBeamWeaponRenderer(BeamWeapon weapon) {
        super(weapon, 102);

        miningEffect = new MiningEffect(weapon);
        sprite = new Sprite(assetsService.getTexture("textures/firefly/beam.png"));
        particle = new Sprite(assetsService.getTexture("gamecore/textures/particle.png"));
        sourceGlow = new Sprite(assetsService.getTexture("textures/firefly/rear.png"));
        shader = shaderService.getShader("shaders/default.vert", "shaders/mining_laser.frag");
        time = MathUtils.random(-10f, 10f);
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        time += timeStep;

        boolean beamActive = hasBeamEndpoints(object);
        renderBeam(object, beamActive, batch, timeStep);
        if (beamActive) {
            miningEffect.render(batch, timeStep);
        }

        return object.getSlot() == null;
    }

    private boolean hasBeamEndpoints(BeamWeapon beam) {
        // A zero from or to vector is treated as an unset endpoint.
        return beam.isFire() && !beam.getFrom().isZero() && !beam.getTo().isZero();
    }

    private void renderBeam(BeamWeapon beam, boolean beamActive, SpriteBatch batch, float timeStep) {
        lenDir = beamActive ? 1f : -1f;

        from.set(beam.getPosition());
        if (beamActive) {
            delta.set(beam.getTo()).sub(from);
        } else {
            // setAngleRad keeps the vector's length, so the retracting beam keeps its last active
            // length turned to the weapon's facing. If the beam was never active, delta is zero.
            delta.setAngleRad(object.getAngleRad());
        }

        len += lenDir * BEAM_EXPANSION_SPEED * timeStep;
        len = MathUtils.clamp(len, 0f, 1f);
        // When the beam is fully retracted, time is reset and nothing is drawn.
        if (len == 0f) {
            time = 0f;
            return;
        }

        renderDelta.set(delta).scl(len);

        sprite.setSize(renderDelta.len(), 0.25f);
        // Placing the origin at the left middle anchors the sprite at the source and rotates it
        // about that point.
        sprite.setOrigin(0f, sprite.getHeight() / 2);
        sprite.setRotation(renderDelta.angleDeg());
        sprite.setOriginBasedPosition(from.x, from.y);

        batch.flush();
        batch.setShader(shader);
        shader.setUniformf("u_time", time);
        shader.setUniformf("u_range", renderDelta.len());
        // u_range is the length drawn now, and u_maxRange is the weapon's full range.
        shader.setUniformf("u_maxRange", beam.getRange());
        sprite.draw(batch);
        batch.setShader(null);

        renderParticles(batch);
    }

    private void renderParticles(SpriteBatch batch) {
        float beamLength = renderDelta.len();
        // Skips very short beams, which also avoids dividing by a near-zero length below.
        if (beamLength < 0.01f) {
            return;
        }

        beamDir.set(renderDelta).scl(1f / beamLength);
        // The unit normal is the beam direction turned 90° counterclockwise.
        beamNormal.set(-beamDir.y, beamDir.x);

        // Additive blending is used for the glow and the particles, and the normal blend is
        // restored afterwards.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        renderSourceGlow(batch);
        for (int i = 0; i < PARTICLE_COUNT; i += 1) {
            // Golden-ratio seeds spread the particles evenly along the beam. along wraps into
            // [0,1) and moves forward 0.35 beam lengths per second. For example, i=1 at time 0
            // starts at 0.618.
            float seed = i * 0.6180339f;
            float along = seed + time * PARTICLE_FLOW_SPEED;
            along -= MathUtils.floor(along);
            // Phases are offset by the golden angle in radians so neighbouring particles sit on
            // different sides.
            float orbit = time * PARTICLE_ORBIT_SPEED + i * 2.3999631f;
            // The sideways offset shrinks with len, so particles collapse onto the axis as the
            // beam retracts.
            float side = MathUtils.sin(orbit) * PARTICLE_RADIUS * len;
            // pulse ranges from 0.3 to 1.0, scaling both size and alpha.
            float pulse = 0.65f + 0.35f * MathUtils.cos(orbit * 1.7f);
            float size = PARTICLE_SIZE * pulse;

            particlePos.set(from)
              .mulAdd(beamDir, beamLength * along)
              .mulAdd(beamNormal, side);

            particle.setSize(size, size);
            particle.setOriginCenter();
            particle.setColor(0.75f, 1f, 0.85f, len * pulse);
            particle.setOriginBasedPosition(particlePos.x, particlePos.y);
            particle.draw(batch);
        }

        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    private void renderSourceGlow(SpriteBatch batch) {
        // The glow pulse ranges from 0.8 to 0.9. Its size also scales with len, so it vanishes as
        // the beam retracts.
        float pulse = 0.85f + 0.05f * MathUtils.sin(time * 3f);
        float size = SOURCE_GLOW_SIZE * len * pulse;

        sourceGlow.setSize(size, size);
        sourceGlow.setOriginCenter();
        sourceGlow.setOriginBasedPosition(from.x, from.y);
        sourceGlow.draw(batch);
    }

    @Override
    public void dispose() {
        super.dispose();
        miningEffect.dispose();
    }
}
