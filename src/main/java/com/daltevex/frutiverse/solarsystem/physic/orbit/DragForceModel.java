/*
 * Orekit force model that turns a planet's atmosphere density into a drag acceleration on a
 * propagated spacecraft. Drag coefficient and reference area come from the state's additional
 * states, so the propagator must supply both under DRAG_COEF and REFERENCE_AREA. Only the
 * non-field acceleration is implemented; the field variant throws.
 */
package com.daltevex.frutiverse.solarsystem.physic.orbit;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Planet;

import java.util.Collections;
import java.util.List;

import org.hipparchus.CalculusFieldElement;
import org.hipparchus.geometry.euclidean.threed.FieldVector3D;
import org.hipparchus.geometry.euclidean.threed.Vector3D;
import org.orekit.forces.ForceModel;
import org.orekit.frames.FramesFactory;
import org.orekit.propagation.FieldSpacecraftState;
import org.orekit.propagation.SpacecraftState;
import org.orekit.time.AbsoluteDate;
import org.orekit.utils.ParameterDriver;

public class DragForceModel implements ForceModel {
    public static final String DRAG_COEF = "dragCoef";
    public static final String REFERENCE_AREA = "referenceArea";

    private final Planet planet;

    /**
     * Scratch vector reused by every acceleration call; its contents are overwritten each time.
     */
    private final Vector2 force = new Vector2();

    public DragForceModel(Planet planet) {
        this.planet = planet;
    }

    @Override
    public boolean dependsOnPositionOnly() {
        // False because drag depends on velocity as well as position.
        return false;
    }

    @Override
    public Vector3D acceleration(SpacecraftState state, double[] parameters) {
        double dragCoef = state.getAdditionalState(DRAG_COEF)[0];
        double referenceArea = state.getAdditionalState(REFERENCE_AREA)[0];

        Vector3D pos = state.getPVCoordinates().getPosition();
        // Velocity relative to the planet, found by subtracting the planet's orbital velocity in
        // EME2000 at the same date.
        Vector3D vel = state.getPVCoordinates().getVelocity().subtract(
                planet.getOrbit().getPVCoordinates(state.getPVCoordinates().getDate(), FramesFactory.getEME2000()).getVelocity());
        Vector3D planetPos = getPlanetPos(state.getPVCoordinates().getDate());

        float density = planet.getAtmosphereDensity((float) planetPos.distance(pos));

        // Computes 0.5*rho*v^2*Cd*A, then divides by mass to get an acceleration; e.g. density 1,
        // relative speed 2, Cd 1, area 1, mass 2 gives 2/2 = 1.
        float dragForce = (float) (0.5f * density * vel.getNormSq() * dragCoef * referenceArea);
        dragForce /= state.getMass();
        // Pointing along -x and then rotating by the relative velocity's angle in the x-y plane
        // makes the vector oppose the motion; z is dropped.
        force.set(-dragForce, 0).rotateRad((float) vel.getAlpha());

        return new Vector3D(force.x, force.y, 0);
    }

    protected Vector3D getPlanetPos(AbsoluteDate date) {
        return planet.getOrbit().getPVCoordinates(date, FramesFactory.getEME2000()).getPosition();
    }

    @Override
    public <T extends CalculusFieldElement<T>> FieldVector3D<T> acceleration(FieldSpacecraftState<T> state, T[] parameters) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public List<ParameterDriver> getParametersDrivers() {
        // Empty because the coefficients come from additional states rather than parameter
        // drivers.
        return Collections.emptyList();
    }
}
