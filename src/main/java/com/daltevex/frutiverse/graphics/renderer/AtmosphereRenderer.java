/*
 * Draws one screen-covering square for each planet through an atmosphere shader, so each planet's
 * glow is worked out per pixel and not from a planet-sized sprite. render advances the shared
 * clock, sizes the square from the camera viewport and zoom, centres it on the camera, and then
 * walks every Planet in the current level. For each planet, renderAtmosphere passes the clock,
 * camera position and square size to the shader, along with the planet's position and atmosphere
 * coefficients.
 */
package com.daltevex.frutiverse.graphics.renderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.effect.Shader;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.service.CameraService;

public class AtmosphereRenderer extends AbstractRenderer<Long> {
    private final CameraService camService;
    private final LevelService levelService;

    private final Sprite sprite;
    private final Shader shader;
    private final Vector2 camPos = new Vector2();

    private float time;

    public AtmosphereRenderer(long id) {
        super(id, 1);
        camService = ContextManager.getCameraService();
        levelService = ContextManager.getService(LevelService.class);

        sprite = new Sprite(assetsService.getTexture("gamecore/textures/square.png"));
        shader = shaderService.getShader("shaders/default.vert", "shaders/atmosphere.frag");
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        // Accumulated seconds drive the shader's u_time, so the value keeps growing for as long as
        // this renderer lives.
        time += timeStep;

        camPos.set(camService.getPosition());

        // Both sides use the viewport width times zoom, so the sprite is a square: a width of 20
        // at zoom 2 gives a 40 by 40 square.
        sprite.setSize(
                camService.getCamera().viewportWidth * camService.getZoom(),
                camService.getCamera().viewportWidth * camService.getZoom()
        );

        sprite.setOriginCenter();
        // Size and position are set once per frame, before the planet loop, because every planet
        // reuses the same square and only the uniforms differ.
        sprite.setOriginBasedPosition(camPos.x, camPos.y);

        levelService.getLevel().forEachType(Planet.class, x -> renderAtmosphere(x, batch));

        return false;
    }

    private void renderAtmosphere(Planet planet, SpriteBatch batch) {
        // The shader is bound and its uniforms are set per planet. The batch goes back to its
        // default shader after the draw, so later sprites in the batch do not go through the
        // atmosphere shader.
        batch.setShader(shader);
        shader.setUniformf("u_time", time);
        shader.setUniformf("u_color", Color.valueOf("00aad4ff"));
        shader.setUniformf("u_position", camPos);
        shader.setUniformf("u_resolution", sprite.getWidth(), sprite.getHeight());
        shader.setUniformf("u_planetPos", planet.getPosition());
        shader.setUniformf("u_baseDensity", planet.getAtmosphere().getBaseDensity());
        shader.setUniformf("u_distanceCoef", planet.getAtmosphere().getDistanceCoef());

        sprite.draw(batch);
        batch.setShader(null);
    }
}
