/*
 * Predicts motion of objects in the game's 2D world with Orekit, treating x/y as the z = 0 plane
 * of EME2000 and the level clock as simulation time. Trajectory previews follow either a pure
 * Keplerian orbit or a numerical integration under the gravity of every planet and star plus
 * per-planet drag, sampled at fixed steps into 2D points. Spawn positions carry a desired state
 * across a time offset. Both numerical paths share one pipeline: frame conversion, then
 * integrator, then propagator.
 */
package com.daltevex.frutiverse.solarsystem.physic.orbit;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.service.DefaultLevelProvider;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.gamecore.ai.LocationProvider;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.ObjectLocation;

import java.util.ArrayList;
import java.util.List;

import org.hipparchus.geometry.euclidean.threed.Vector3D;
import org.hipparchus.ode.nonstiff.AdaptiveStepsizeIntegrator;
import org.hipparchus.ode.nonstiff.DormandPrince853Integrator;
import org.orekit.frames.Frame;
import org.orekit.frames.FramesFactory;
import org.orekit.frames.Transform;
import org.orekit.orbits.KeplerianOrbit;
import org.orekit.propagation.SpacecraftState;
import org.orekit.propagation.analytical.KeplerianPropagator;
import org.orekit.propagation.numerical.NumericalPropagator;
import org.orekit.propagation.sampling.OrekitFixedStepHandler;
import org.orekit.time.AbsoluteDate;
import org.orekit.utils.AbsolutePVCoordinates;
import org.orekit.utils.PVCoordinates;
import org.orekit.utils.TimeStampedPVCoordinates;

public class OrbitalDataCalculator {

    /**
     * Read on every call, both for the level clock and for the planets and stars that become force
     * models.
     */
    private final DefaultLevelProvider<?> levelService;

    public OrbitalDataCalculator(DefaultLevelProvider<?> levelService) {
        this.levelService = levelService;
    }

    /**
     * Samples the Keplerian orbit every stepDuration seconds, from now until duration seconds
     * later. An exception is logged and stops sampling, so the list holds only the points gathered
     * before it, possibly none.
     */
    public List<Vector2> predictPositions(KeplerianOrbit orbit, float stepDuration, float duration) {
        PositionsCollector collector = new PositionsCollector();
        try {
            AbsoluteDate initialDate = getCurrentDate();
            KeplerianPropagator propagator = new KeplerianPropagator(orbit);
            propagator.getMultiplexer().add(stepDuration, collector);
            propagator.propagate(initialDate, initialDate.shiftedBy(duration));
        } catch (Exception e) {
            LoggerUtil.info(e.getMessage());
        }
        return collector.positions;
    }

    /**
     * Integrates numerically from the object's present location and samples the path the same way
     * as the Keplerian variant. An exception stops the run without logging and leaves the points
     * gathered so far.
     */
    public List<Vector2> predictPositions(OrbitObject go, float stepDuration, float duration) {
        PositionsCollector collector = new PositionsCollector();
        long start = System.currentTimeMillis();
        try {
            AbsoluteDate initialDate = getCurrentDate();
            AbsolutePVCoordinates initialAbsPva = getInitialCoordinates(initialDate, go.getLocation());

            AdaptiveStepsizeIntegrator integrator = getIntegrator(initialAbsPva);
            NumericalPropagator propagator = getPropagator(integrator, initialAbsPva, go);
            propagator.getMultiplexer().add(stepDuration, collector);
            propagator.propagate(initialDate, initialDate.shiftedBy(duration));

        } catch (Exception e) {

        }

        return collector.positions;
    }

    /**
     * Finds where an object must be now so that, on a Keplerian orbit with the planet's GM, it has
     * the desired position and velocity deltaTime seconds later. The orbit is anchored at now +
     * deltaTime and evaluated at now. With level time 10 s and deltaTime 2, the desired state sits
     * at 12 s and the state at 10 s is returned. Any exception is logged and null is returned.
     */
    public ObjectLocation getSpawnPosition(LocationProvider desired, Planet planet, float deltaTime) {
        try {

            AbsoluteDate initialDate = getCurrentDate().shiftedBy(deltaTime);
            PVCoordinates initial = new PVCoordinates(
                    new Vector3D(desired.getPosition().x, desired.getPosition().y, 0),
                    new Vector3D(desired.getLinearVelocity().x, desired.getLinearVelocity().y, 0));
            KeplerianOrbit orbit = new KeplerianOrbit(initial, FramesFactory.getEME2000(), initialDate, planet.getGM());

            TimeStampedPVCoordinates result = orbit.getPVCoordinates(getCurrentDate(), FramesFactory.getEME2000());
            return ObjectLocation.builder()
                    .position(new Vector2((float) result.getPosition().getX(), (float) result.getPosition().getY()))
                    .velocity(new Vector2((float) result.getVelocity().getX(), (float) result.getVelocity().getY()))
                    .build();

        } catch (Exception e) {
            LoggerUtil.info(e.getMessage());
            return null;
        }
    }

    public ObjectLocation getSpawnPosition(OrbitObject go, ObjectLocation desired, float deltaTime) {
        try {

            AbsoluteDate initialDate = getCurrentDate();
            AbsolutePVCoordinates initialAbsPva = getInitialCoordinates(initialDate, desired);

            AdaptiveStepsizeIntegrator integrator = getIntegrator(initialAbsPva);
            NumericalPropagator propagator = getPropagator(integrator, initialAbsPva, go);
            // A negative span integrates backwards from the desired state. With now at 10 s and
            // deltaTime 3, the state at 7 s is returned, and any exception yields null.
            SpacecraftState state = propagator.propagate(initialDate, initialDate.shiftedBy(-deltaTime));

            return ObjectLocation.builder()
                    .position(new Vector2((float) state.getPVCoordinates().getPosition().getX(), (float) state.getPVCoordinates().getPosition().getY()))
                    .velocity(new Vector2((float) state.getPVCoordinates().getVelocity().getX(), (float) state.getPVCoordinates().getVelocity().getY()))
                    .build();

        } catch (Exception e) {
            LoggerUtil.info(e.getMessage());
            return null;
        }
    }

    /**
     * Lifts the 2D location to z = 0 in EME2000 and converts it to GCRF at the given date,
     * stamping the result with that date for the numerical propagator.
     */
    private AbsolutePVCoordinates getInitialCoordinates(AbsoluteDate initialDate, ObjectLocation loc) {
        PVCoordinates initial = new PVCoordinates(
                new Vector3D(loc.getPosition().x, loc.getPosition().y, 0),
                new Vector3D(loc.getVelocity().x, loc.getVelocity().y, 0));

        Frame initFrame = FramesFactory.getEME2000();
        Frame integrationFrame = FramesFactory.getGCRF();
        Transform initialTransform = initFrame.getTransformTo(integrationFrame, initialDate);
        PVCoordinates initCoordinates = initialTransform.transformPVCoordinates(initial);
        return new AbsolutePVCoordinates(integrationFrame, initialDate, initCoordinates);
    }

    /**
     * Dormand-Prince 8(5,3) takes steps between 0.001 and 10 seconds, starting at 0.05. Orekit
     * derives the tolerance vectors from a 0.001 position tolerance and the given Cartesian state.
     */
    private AdaptiveStepsizeIntegrator getIntegrator(AbsolutePVCoordinates initialCoordinates) {
        final double minStep = 0.001;
        final double maxstep = 10.0;
        final double positionTolerance = 0.001;
        final double initialStepSize = 0.05d;

        final double[][] tolerances = NumericalPropagator.tolerances(positionTolerance, initialCoordinates);

        AdaptiveStepsizeIntegrator integrator = new DormandPrince853Integrator(
                minStep,
                maxstep,
                tolerances[0],
                tolerances[1]);
        integrator.setInitialStepSize(initialStepSize);

        return integrator;
    }


    /**
     * Adds one gravity model and one drag model per planet, one gravity model per star, and an
     * initial state built from the coordinates and the object's mass. Only the planets and stars
     * in the level when this runs act on the object.
     */
    private NumericalPropagator getPropagator(AdaptiveStepsizeIntegrator integrator, AbsolutePVCoordinates initialAbsPva, OrbitObject go) {
        final NumericalPropagator propagator = new NumericalPropagator(integrator);

        // A null orbit type makes Orekit integrate plain Cartesian position and velocity, which an
        // initial state built from absolute coordinates requires.
        propagator.setOrbitType(null);
        ((DefaultLevel) levelService.getLevel()).forEachType(Planet.class, planet -> {
            propagator.addForceModel(new PlanetGravitionalForceModel(planet, initialAbsPva.getDate()));
            propagator.addForceModel(new DragForceModel(planet));
        });

        ((DefaultLevel) levelService.getLevel()).forEachType(Star.class, s -> propagator.addForceModel(new GravitionalForceModel<>(s)));

        final SpacecraftState initialState = new SpacecraftState(initialAbsPva, go.getMass());
        propagator.setInitialState(initialState);

        // Exposes the object's drag coefficient and reference area as constant additional states
        // under these names.
        propagator.addAdditionalStateProvider(new ConstantProvider("dragCoef", go.getDragCoef()));
        propagator.addAdditionalStateProvider(new ConstantProvider("referenceArea", go.getReferenceArea()));
        return propagator;
    }

    /**
     * Level time is in milliseconds and is divided in float, so 2500 gives a date 2.5 s after the
     * arbitrary epoch.
     */
    private AbsoluteDate getCurrentDate() {
        long time = ((DefaultLevel) levelService.getLevel()).getTime();
        return AbsoluteDate.ARBITRARY_EPOCH.shiftedBy(time / 1000f);
    }

    /**
     * Keeps the x/y of each fixed-step state and drops z; each prediction creates a fresh
     * instance.
     */
    private class PositionsCollector implements OrekitFixedStepHandler {

        private final List<Vector2> positions = new ArrayList<>();

        @Override
        public void handleStep(SpacecraftState currentState) {
            Vector3D pos = currentState.getPVCoordinates().getPosition();
            positions.add(new Vector2((float) pos.getX(), (float) pos.getY()));
        }
    }
}
