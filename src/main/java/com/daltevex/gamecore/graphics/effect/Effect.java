/*
 * Wraps a libGDX ParticleEffect, loaded from internal files, as a renderer that a pool can
 * recycle. Callers build it, call start, then call render each frame. Each render advances the
 * simulation by the time step, draws it and reports whether it has finished. Position, continuity
 * and per-emitter changes go straight to every emitter of the wrapped effect.
 */
package com.daltevex.gamecore.graphics.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;

import java.util.function.Consumer;

/**
 * Wrapper for particle effect loading and rendering
 */
public class Effect extends AbstractRenderer<Vector2> implements Pool.Poolable {
  protected ParticleEffect pe;

  public Effect(String effectFile, String particlesFolder) {
    this(effectFile, particlesFolder, new Vector2());
  }

  public Effect(String effectFile, String particlesFolder, Vector2 pos) {
    super(pos);
    pe = new ParticleEffect();

    // The second path is the folder from which the effect's particle images are read.
    pe.load(Gdx.files.internal(effectFile),
        Gdx.files.internal(particlesFolder));
  }

  @Override
  public boolean render(SpriteBatch batch, float timeStep) {
    pe.update(timeStep);
    pe.draw(batch);
    // Returns true once the wrapped effect reports completion, so the caller knows when to release
    // or reset it.
    return isComplete();
  }

  public void start() {
    pe.start();
  }

  @Override
  public void reset() {
    pe.reset();
  }

  public boolean isComplete() {
    return pe.isComplete();
  }

  public void setPosition(Vector2 pos) {
    for (ParticleEmitter emitter : pe.getEmitters()) {
      emitter.setPosition(pos.x, pos.y);
    }
  }

  public void forEachEmitter(Consumer<ParticleEmitter> consumer) {
    pe.getEmitters().forEach(consumer);
  }

  @Override
  public void dispose() {
    pe.dispose();
  }

  public void setContinuous(boolean continuous) {
    for (ParticleEmitter emitter : pe.getEmitters()) {
      emitter.setContinuous(continuous);
    }
  }
}
