/*
 * Orekit force model giving inverse-square gravity from one GravitySource toward its centre, in
 * the x-y plane. The base getSourcePos ignores the date and reads the source's current position,
 * so the result follows the source's state at call time. A distance inside the core radius aborts
 * the computation with ImpactException carrying the object's position.
 */
package com.daltevex.frutiverse.solarsystem.physic.orbit;

import com.daltevex.frutiverse.solarsystem.physic.GravitySource;

import java.util.Collections;
import java.util.List;

import org.hipparchus.CalculusFieldElement;
import org.hipparchus.geometry.euclidean.threed.FieldVector3D;
import org.hipparchus.geometry.euclidean.threed.Vector3D;
import org.orekit.forces.ForceModel;
import org.orekit.propagation.FieldSpacecraftState;
import org.orekit.propagation.SpacecraftState;
import org.orekit.time.AbsoluteDate;
import org.orekit.utils.ParameterDriver;

public class GravitionalForceModel<T extends GravitySource> implements ForceModel {
    protected final T source;

    public GravitionalForceModel(T source) {
        this.source = source;
    }

    @Override
    public boolean dependsOnPositionOnly() {
        // True because the acceleration uses position and date only, never velocity.
        return true;
    }

    @Override
    public Vector3D acceleration(SpacecraftState state, double[] parameters) {
        Vector3D objectPos = state.getPVCoordinates().getPosition();
        Vector3D sourcePos = getSourcePos(state.getPVCoordinates().getDate());

        // The 0.1 floor keeps dst*dst away from zero before the division.
        double dst = Math.max(sourcePos.distance(objectPos), 0.1);
        if (dst < source.getCoreRadius()) {
            throw new ImpactException(objectPos);
        }

        // Angle from the object to the source, so the resulting vector points toward the source.
        double radial = Math.atan2(sourcePos.getY() - objectPos.getY(), sourcePos.getX() - objectPos.getX());
        double force = source.getGM() / (dst * dst);
        // GM/d^2 is scaled by the source's distance-dependent factor; e.g. GM 100 at distance 10
        // gives 1 before scaling.
        force *= source.getGravityForceScale((float) dst);
        return getForce(force, radial);
    }

    protected Vector3D getSourcePos(AbsoluteDate date) {
        return new Vector3D(source.getPosition().x, source.getPosition().y, 0);
    }

    /**
     * Converts magnitude and angle into x and y components; z is always 0.
     */
    private Vector3D getForce(double fg, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double newX = fg * cos;
        double newY = fg * sin;
        return new Vector3D(newX, newY, 0);
    }

    @Override
    public <R extends CalculusFieldElement<R>> FieldVector3D<R> acceleration(FieldSpacecraftState<R> state, R[] parameters) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public List<ParameterDriver> getParametersDrivers() {
        return Collections.emptyList();
    }
}
