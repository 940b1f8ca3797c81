package com.daltevex.gamecore.graphics.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Lazily creates and returns a single default shader instance
 */
public class DefaultShader {
  private static ShaderProgram shader = null;

  private DefaultShader() {
  }

  /**
   * @return default shader instance
   */
  public static ShaderProgram getInstance() {
    if (shader == null) {
      synchronized (DefaultShader.class) {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating a shader.
        if (shader == null) {
          shader = SpriteBatch.createDefaultShader();
        }
      }
    }
    return shader;
  }
}
