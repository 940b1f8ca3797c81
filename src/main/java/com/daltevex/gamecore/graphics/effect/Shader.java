/*
 * Compiles a shader program from the vertex and fragment file paths of a ShaderDefinition and
 * throws, carrying the compile log, if compiling or linking fails. Equality and hash come only
 * from the definition, so two programs built from the same paths compare equal. A flag records
 * that dispose has run.
 */
package com.daltevex.gamecore.graphics.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Shader program loaded from internal files, compared by its definition
 */
@EqualsAndHashCode(callSuper = false, of = "definition")
public class Shader extends ShaderProgram {
  private final ShaderDefinition definition;

  @Getter
  private boolean disposed = false;

  @Deprecated
  public Shader(String vertexShader, String fragmentShader) {
    this(new ShaderDefinition(vertexShader, fragmentShader));
  }

  public Shader(ShaderDefinition definition) {
    super(Gdx.files.internal(definition.getVertexShader()), Gdx.files.internal(definition.getFragmentShader()));
    this.definition = definition;
    // fail on compilation or linking errors
    if (!isCompiled()) {
      throw new RuntimeException(getLog());
    }
  }

  @Override
    public void dispose() {
        super.dispose();
        disposed = true;
    }
}
