/*
 * Declares a disposable source of shaders, looked up by their vertex and fragment shader strings.
 */
package com.daltevex.gamecore.service;

import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.graphics.effect.Shader;

public interface ShaderService extends Disposable {

    Shader getShader(String vertexShader, String fragmentShader);

}
