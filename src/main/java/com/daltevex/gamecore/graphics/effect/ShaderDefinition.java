package com.daltevex.gamecore.graphics.effect;

import lombok.Data;

/**
 * Definition for shader: paths of the vertex and fragment shader files.
 */
@Data
public class ShaderDefinition {

    private final String vertexShader;
    private final String fragmentShader;
}
