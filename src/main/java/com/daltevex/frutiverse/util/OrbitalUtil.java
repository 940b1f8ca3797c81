/*
 * Static helpers for 2D orbital mechanics: circular orbit speed and velocity vectors, the velocity
 * of an object orbiting a planet that itself orbits the origin, inverse-square gravitational
 * force, and conversion of a 2D position and velocity into an Orekit Keplerian orbit. Bodies are
 * described by GM, the gravitational parameter, rather than by G and mass separately.
 */
package com.daltevex.frutiverse.util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.utils.math.VectorUtil;

import java.util.function.Function;

import org.hipparchus.geometry.euclidean.threed.Vector3D;
import org.orekit.frames.FramesFactory;
import org.orekit.orbits.KeplerianOrbit;
import org.orekit.time.AbsoluteDate;
import org.orekit.utils.PVCoordinates;

public class OrbitalUtil {
    // G = 0.0000000000667408
    public static final float G = 6.67408e-11f;
    private static final Vector2 tmp = new Vector2();

    private OrbitalUtil() {
    }

    /**
     * The default direction 1 gives counterclockwise motion.
     */
    public static Vector2 getCircularOrbitVel(Vector2 pos, float GM) {
        return getCircularOrbitVel(pos, GM, 1);
    }

    public static Vector2 getCircularOrbitVel(Vector2 pos, float GM, int dir) {
        float radial = pos.angleRad();
        float dst = pos.len();
        // The speed is laid along +x and rotated to the radial angle plus dir quarter turns, so it
        // is perpendicular to pos; dir -1 gives clockwise motion.
        return new Vector2(getCircularOrbitVel(dst, GM), 0).rotateRad(radial + dir * MathUtils.HALF_PI);
    }

    public static float getCircularOrbitVel(float dst, float GM) {
        // Computes v = sqrt(GM/r); GM 400 at distance 100 gives 2.
        return (float)Math.sqrt(GM/ dst);
    }

    public static float getCircularOrbitAngularVel(float dst, float GM) {
        // Angular speed is ω = v / r in radians per time unit; GM 400 at r 100 gives 0.02.
        return getCircularOrbitVel(dst, GM) / dst;
    }

    /**
     * Returns the circular velocity relative to the planet plus the planet's own circular velocity
     * around the origin, both counterclockwise.
     */
    public static Vector2 getPlanetCircularOrbitVel(Vector2 objectPos, GravitySource planet, float centralGM) {
        float timeStep = 0.016666668f;
        float calcTime = 1f;
        Vector2 satPos = objectPos.cpy();
        Vector2 planetPos = planet.getPosition().cpy();

        float satAngVel = getCircularOrbitAngularVel(objectPos.dst(planetPos), planet.getGM());

        Vector2 relSatPos = satPos.cpy().sub(planetPos);
        relSatPos.rotateRad(satAngVel * calcTime);

        float planetAngVel = getCircularOrbitAngularVel(planetPos.len(), centralGM);

        planetPos.rotateRad(planetAngVel * calcTime);

        Vector2 nextSatPos = planetPos.cpy().add(relSatPos);

        Vector2 vel = nextSatPos.cpy().sub(satPos).scl(1f / calcTime);

        Vector2 vv = getCircularOrbitVel(objectPos.cpy().sub(planet.getPosition()), planet.getGM());
        vv.add(getCircularOrbitVel(planet.getPosition(), centralGM));

        vel.set(vv);

        return vel;
    }

    public static Vector2 getGravitationalForce(OrbitObject go, GravitySource source) {
        return getGravitationalForce(go.getPosition(), go.getMass(), source.getPosition(), source.getGM(),
                source::getGravityForceScale);
    }

    public static Vector2 getGravitationalForce(Vector2 objectPos, float objectMass, GravitySource source) {
        return getGravitationalForce(objectPos, objectMass, source.getPosition(), source.getGM(),
                source::getGravityForceScale);
    }

    /**
     * The force magnitude is GM·m/r², multiplied by gravityScale at that distance and rotated to
     * the angle VectorUtil.angleToTarget gives from object to source. The distance is clamped to
     * at least 0.1, so GM 10 and mass 2 at distance 0.05 use 0.1 and give 2000 before scaling.
     */
    public static Vector2 getGravitationalForce(Vector2 objectPos, float objectMass,
                                                 Vector2 sourcePos, float GM, Function<Float, Float> gravityScale) {
        float radial = VectorUtil.angleToTarget(objectPos, sourcePos);
        float dst = Math.max(objectPos.dst(sourcePos), 0.1f);
        float force = GM * objectMass / (dst * dst);
        force *= gravityScale.apply(dst);
        return new Vector2(force, 0).rotateRad(radial);
    }

    /**
     * Places the 2D state in the z = 0 plane, using Orekit's arbitrary epoch and the EME2000
     * frame, and passes centerGM as the gravitational parameter mu.
     */
    public static KeplerianOrbit getOrbit(Vector2 pos, Vector2 vel, float centerGM) {
        AbsoluteDate initialDate = AbsoluteDate.ARBITRARY_EPOCH;
        PVCoordinates initial = new PVCoordinates(new Vector3D(pos.x, pos.y, 0), new Vector3D(vel.x, vel.y, 0));
        return new KeplerianOrbit(initial, FramesFactory.getEME2000(), initialDate, centerGM);
    }

    /**
     * Inverts v = sqrt(GM/r) as GM = v²·r; speed 2 at radius 100 gives 400.
     */
    public static float calculateStarGravitationalConstant(float vel, int radius) {
        return vel * vel * radius;
    }



}
