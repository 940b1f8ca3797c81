/*
 * Draws a mining beam as one stretched sprite through its own shader, then lets a MiningEffect
 * built for the same weapon draw after it. Each render call advances a shared shader clock and
 * grows or resets a 0..1 length factor, depending on whether the weapon is firing. The sprite runs
 * from the weapon position toward its target and is rotated to face it.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.effect.MiningEffect;
import com.daltevex.frutiverse.inventory.weapon.beam.BeamWeapon;
import com.daltevex.gamecore.graphics.effect.Shader;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;

public class BeamWeaponRenderer extends AbstractRenderer<BeamWeapon> {

	private final Sprite sprite;
	private final MiningEffect miningEffect;

	private final Shader shader;

	private final Vector2 delta = new Vector2();
	private final Vector2 from = new Vector2();
	
	private float len = 0f;
	private float time = 0f;

	public BeamWeaponRenderer(BeamWeapon weapon) {
		super(weapon, 1);

		miningEffect = new MiningEffect(weapon);

		sprite = new Sprite(assetsService.getTexture("textures/objects/mining.png"));
		shader = shaderService.getShader("shaders/default.vert", "shaders/mining_laser.frag");
		
		// A random start between -10 and 10 seconds keeps the shader animation of several beams
		// out of step with one another.
		time = MathUtils.random(-10f, 10f);
	}

	@Override
	public boolean render(SpriteBatch batch, float timeStep) {
		time += timeStep;
		
		renderBeam(object, batch, timeStep);
		
		miningEffect.render(batch, timeStep);

		// True only once the weapon sits in no slot; the mining effect is still drawn on that
		// call.
		return object.getSlot() == null;
	}

	private void renderBeam(BeamWeapon beam, SpriteBatch batch, float timeStep) {
		if (!beam.isFire()){
			// Resetting here makes each new shot grow out from zero again.
			len = 0f;
	        return;
	    }
		
	    if (beam.getFrom().isZero() && beam.getTo().isZero()) {
	        len = 0f;
	        return;
	    }

	    // лазерный эффект.
	    len += timeStep * 10f;
	    // The factor grows by 10 per second, so the beam reaches full length in 0.1 s: at a 0.016
	    // s step it reads 0.16, 0.32, and so on, and is clamped to 1 on the seventh frame.
	    len = MathUtils.clamp(len, 0f, 1f);

	    from.set(beam.getPosition());

	    delta.set(beam.getTo()).sub(from);
	    delta.scl(len);
	    
	    sprite.setSize(delta.len(), 0.15f);
	    // With the origin at the middle of the left edge, rotation pivots on the start point and
	    // setOriginBasedPosition puts that point exactly at from.
	    sprite.setOrigin(0, sprite.getHeight() / 2f);
	    sprite.setRotation(delta.angleDeg());
	    sprite.setOriginBasedPosition(from.x, from.y);
	    
	    // Flushing draws what is already batched with the previous shader; the later
	    // setShader(null) flushes the beam under these uniforms and restores the batch's default
	    // shader.
	    batch.flush();
	    batch.setShader(shader);
	    shader.setUniformf("u_time", this.time);
	    shader.setUniformf("u_range", delta.len());
	    shader.setUniformf("u_maxRange", beam.getRange());
	    sprite.draw(batch);
	    batch.setShader(null);
	    
	}

	@Override
	public void dispose() {
		super.dispose();
		miningEffect.dispose();
	}
}
