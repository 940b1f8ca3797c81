/*
 * Caches shaders by a ShaderDefinition built from the vertex and fragment shader strings, so
 * repeated requests for the same pair can share one Shader. A cached shader that reports itself
 * disposed is discarded, and a new one is created in its place. dispose releases every cached
 * shader and empties the cache.
 */
package com.daltevex.gamecore.service.defaultimpl;

import com.daltevex.gamecore.graphics.effect.Shader;
import com.daltevex.gamecore.graphics.effect.ShaderDefinition;
import com.daltevex.gamecore.service.ShaderService;

import java.util.HashMap;
import java.util.Map;

public class DefaultShaderService implements ShaderService {

    private final Map<ShaderDefinition, Shader> shaders;

    public DefaultShaderService() {
        shaders = new HashMap<>();
    }

    @Override
    public Shader getShader(String vertexShader, String fragmentShader) {
        ShaderDefinition definition = new ShaderDefinition(vertexShader, fragmentShader);

        Shader shader = shaders.get(definition);
        if (shader != null && shader.isDisposed()) {
            shaders.remove(shader);
            shader = null;
        }

        synchronized (shaders) {
            if (shader == null) {
                shader = new Shader(definition);
                shaders.put(definition, shader);
            }
        }

        return shader;
    }

    @Override
    public void dispose() {
        // Uses the same lock as shader creation, so no shader is added to the map while it is
        // being cleared.
        synchronized (shaders) {
            shaders.forEach((definition, shader) -> shader.dispose());
            shaders.clear();
        }
    }
}
