/*
 * Gravity model whose source planet moves along a Keplerian orbit rebuilt from the planet's
 * position and velocity at the propagation start, so the planet's pull shifts as it travels during
 * integration.
 */
package com.daltevex.frutiverse.solarsystem.physic.orbit;

import com.daltevex.frutiverse.solarsystem.object.Planet;

import org.hipparchus.geometry.euclidean.threed.Vector3D;
import org.orekit.frames.FramesFactory;
import org.orekit.orbits.KeplerianOrbit;
import org.orekit.time.AbsoluteDate;
import org.orekit.utils.PVCoordinates;

public class PlanetGravitionalForceModel extends GravitionalForceModel<Planet> {

    private KeplerianOrbit orbit;

    public PlanetGravitionalForceModel(Planet planet, AbsoluteDate initialDate) {
        super(planet);

        orbit = planet.getOrbit();

        // Rebuild the orbit from the planet's current position and velocity at the initial date.
        PVCoordinates initial = new PVCoordinates(
                new Vector3D(planet.getPosition().x, planet.getPosition().y, 0),
                new Vector3D(planet.getLinearVelocity().x, planet.getLinearVelocity().y, 0));
        orbit = new KeplerianOrbit(initial, FramesFactory.getEME2000(), initialDate, planet.getOrbit().getMu());
    }

    /**
     * Returns the planet's center at the requested date on the rebuilt orbit, in EME2000, using
     * the mu of the planet's stored orbit.
     */
    @Override
    protected Vector3D getSourcePos(AbsoluteDate date) {
        Vector3D pos = orbit.getPVCoordinates(
                date,
                FramesFactory.getEME2000()).getPosition();
        Vector3D pos2 = source.getOrbit().getPVCoordinates(
                date,
                FramesFactory.getEME2000()).getPosition();

        return pos;
    }
}
