/*
 * Applies one step of environmental forces and temperature change to one orbit object. process
 * clears the task's state, then for each planet and star in the level applies gravity. Only where
 * that gravity is nonzero does it add atmospheric drag and heating (planets) or corona heating
 * (stars). Along the way it sums the gravity, keeps the strongest source and notes whether any
 * atmosphere was entered. Vacuum cooling and the stored gravity come after both loops, and space
 * drag comes last. The vectors are reused fields, so one instance must handle one object at a
 * time.
 */
package com.daltevex.frutiverse.solarsystem.processor.model;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.frutiverse.util.OrbitalUtil;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.DefaultLevel;

public class OrbitObjectForceTask {
    private float timeStep, maximumSpaceSpeed;

    /**
     * gravity sums every nonzero pull, maxGravity keeps the strongest one seen, and force is
     * scratch space reused by both drag methods.
     */
    private final Vector2 maxGravity = new Vector2(),
            gravity = new Vector2(),
            force = new Vector2();

    private GravitySource gravitySource;
    private boolean objectInSpace;

    public void process(OrbitObject object, DefaultLevel system, float timeStep, float maximumSpaceSpeed) {
        this.timeStep = timeStep;
        this.maximumSpaceSpeed = maximumSpaceSpeed;

        // The instance is reused, so all per-object state is cleared first; otherwise the last
        // object's gravity sum and source would carry over.
        this.gravitySource = null;
        this.objectInSpace = true;
        this.gravity.setZero();
        this.maxGravity.setZero();
        this.force.setZero();

        system.forEachType(Planet.class, planet -> {
            boolean applied = applyGravity(object, planet);
            if (applied) {
                applyDrag(object, planet);
            }
        });

        system.forEachType(Star.class, star -> {
            boolean applied = applyGravity(object, star);
            if (applied) {
                applyHeat(object, star);
            }
        });

        // Must run after the planet loop, because only applyDrag clears objectInSpace.
        spaceTemperatureCooldown(object);

        object.setGravityForce(gravity);
        object.setGravitySource(gravitySource);

        applySpaceDrag(object);
    }

    private void applyHeat(OrbitObject object, Star star) {
        float dst2 = object.getPosition().dst2(star.getPosition());

        // The heat zone is a squared radius: a corona scale of 2 gives 10 × 4 = 40, so heating
        // applies within a distance of about 6.3.
        float corona = 10 * star.getCoronaScale() * star.getCoronaScale();
        if (dst2 > corona) {
            return;
        }

        // Heating grows as distance shrinks: at dst2 = 30 the factor is 3000 / 30 = 100, and the
        // final increment is divided by the object's mass.
        float heatFactor = 3.0E3f / dst2;
        float tempInc = 1.0E4f * timeStep * heatFactor * object.getTemperatureIncrementCoef() / object.getMass();

        object.changeTemperature(tempInc);
    }

    private void applySpaceDrag(OrbitObject object) {
        // A ship with its cruise engine active is exempt from the speed cap.
        if (object.hasObjectType(Ship.class)) {
            Ship ship = (Ship) object;
            if (ship.getCruiseEngine().isActive()) {
                return;
            }
        }

        float threshold = maximumSpaceSpeed * object.getMaxSpaceSpeedScale();
        float len = object.getLinearVelocity().len();
        if (len < threshold) {
            return;
        }

        float dragScale = 0.5f;

        // Drag grows with the square of the excess speed: threshold 10 and speed 12 give scl =
        // (0.5 × 2)² = 1 and a drag of 12.
        float scl = dragScale * (len - threshold);
        scl *= scl;

        float dragMagnitude = len * scl;

        // With mass 1, step 1/30 and excess 2, maxSafeForce is 60, so drag is capped at 30. Under
        // one step of F/m this removes at most half the excess, so it cannot push the speed below
        // the threshold.
        float maxSafeForce = object.getMass() * (len - threshold) / timeStep;
        dragMagnitude = Math.min(dragMagnitude, 0.5f * maxSafeForce);

        // A vector of the drag's length along −x, turned to the velocity's angle, points against
        // the motion.
        force.set(-dragMagnitude, 0)
                .rotateRad(object.getLinearVelocity().angleRad());

        object.applyForceToCenter(force);
    }

    private boolean applyGravity(OrbitObject object, GravitySource source) {
        Vector2 force = OrbitalUtil.getGravitationalForce(object, source);
        force.scl(object.getGravityScale());
        // The comparison is strict, so on ties the first source found wins (planets are checked
        // before stars), and a zero pull is never chosen, leaving gravitySource null when every
        // pull is zero.
        if (force.len2() > maxGravity.len2()) {
            maxGravity.set(force);
            gravitySource = source;
        }
        if (!force.isZero()) {
            object.applyForceToCenter(force);
            gravity.add(force);
        }
        return !force.isZero();
    }

    private void applyDrag(OrbitObject object, Planet planet) {
        // The drag force is applied in full, but for ships the heating uses a copy scaled by
        // VectorUtil.smoothstep of speed between 1.1 × max linear speed and max boost speed.
        float density = planet.getAtmosphereDensity(object);

        //Dragging force
        //F = (rho * v^ 2 * A * c) / 2
        float dragMagnitude = 0.5f * density *
                object.getLinearVelocity().len2() * object.getDragCoef() *
                object.getReferenceArea();

        force.set(-dragMagnitude, 0)
                .rotateRad(object.getLinearVelocity().angleRad());

        object.applyForceToCenter(force);

        if (density > 0) {
            objectInSpace = false;
        }

        if (object.hasObjectType(Ship.class)) {
            Ship ship = (Ship) object;
            dragMagnitude *= VectorUtil.smoothstep(1.1f * ship.getMaxLinearSpeed(),
                    ship.getMaxBoostSpeed(), ship.getLinearVelocity().len());
        }
        float tempInc = 1.30E4f * timeStep * dragMagnitude * object.getTemperatureIncrementCoef() / object.getMass();

        float tempDec = -.5f;
        // With no heating (for example zero density or zero speed), cooling depends on density:
        // step 1/30, density 0.3, area 1 and mass 2 give (−20 − 1) × 1 / 2 = −10.5 instead of the
        // fixed −0.5.
        if (tempInc <= 0) {
            tempDec = (-2.0E3f * timeStep * density - 1) * object.getArea() / object.getMass();
        }

        object.changeTemperature(tempInc + tempDec);
        if (object instanceof Ship) {
        }
    }

    private void spaceTemperatureCooldown(OrbitObject object) {
        if (objectInSpace) {
            // Step 1/30, area 1 and mass 2 give −1200 / 30 / 2 = −20 degrees per step.
            float tempDec = -1.2e3f * timeStep * object.getArea() / object.getMass();
            object.changeTemperature(tempDec);
        }
    }
}
