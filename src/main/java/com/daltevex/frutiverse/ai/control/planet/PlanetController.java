/*
 * Moves a planet's clouds on each controller step: every cloud drifts around the planet with the
 * atmosphere's wind, grows, and is placed at its altitude along its radial angle from the planet
 * center.
 */
package com.daltevex.frutiverse.ai.control.planet;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.gamecore.ai.Controller;

public class PlanetController implements Controller {
    private final Planet planet;
    private final Vector2 pos = new Vector2();

    public PlanetController(Planet planet) {
        this.planet = planet;
    }

    @Override
    public void execute(float timeStep) {
        updateClouds(timeStep);
    }

    private void updateClouds(float timeStep) {
        planet.getClouds().forEach(cloud -> {
            cloud.updateRadial(planet.getAtmosphere().getWind(), timeStep);
            cloud.updateGrow(timeStep);
            pos.set(cloud.getAltitude(), 0).rotateRad(cloud.getRadial()).add(planet.getPosition());
            cloud.setPosition(pos);
            // Turns the cloud a quarter turn from its radial; at radial 0 it sits at (altitude, 0)
            // from the center with angle -π/2.
            cloud.setAngleRad(cloud.getRadial() - MathUtils.PI / 2);
        });
    }


    @Override
    public void dispose() {
    }
}
