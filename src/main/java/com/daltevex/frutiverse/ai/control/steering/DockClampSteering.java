/*
 * Pulls a ship onto a dock's position and angle by blending an Arrive behavior for position with a
 * ReachOrientation behavior for facing, each at weight 1. Both share one limiter and one target
 * location, and both read the dock given to setup. Setup must therefore run before steering is
 * computed, because until then the owners and dock are null. The limiter raises its speed caps
 * with the dock's motion so the ship can keep pace with a moving or spinning station.
 */
package com.daltevex.frutiverse.ai.control.steering;

import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.ai.steer.behaviors.Arrive;
import com.badlogic.gdx.ai.steer.behaviors.BlendedSteering;
import com.badlogic.gdx.ai.steer.behaviors.ReachOrientation;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;

import lombok.Data;

public class DockClampSteering extends BlendedSteering<Vector2> {
    /**
     * Shared by both sub-behaviors and the blend itself, so one dock reference drives all their
     * limits.
     */
    private final DockLimiter limiter = new DockLimiter();
    private final DockLocation dockLocation = new DockLocation();
    /**
     * The owner is null here and is assigned in setup; the tiny tolerance and 0.1 deceleration
     * radius make the ship settle almost exactly on the dock point.
     */
    private final Arrive<Vector2> arrive = new Arrive<>(null, dockLocation)
            .setLimiter(limiter)
            .setArrivalTolerance(0.0001f)
            .setDecelerationRadius(0.1f);

    private final ReachOrientation<Vector2> orientation = new ReachOrientation<>(null, dockLocation)
            .setLimiter(limiter)
            .setAlignTolerance(0.0001f)
            .setDecelerationRadius(0.7f);

    {
        add(arrive, 1f);
        add(orientation, 1f);
        setLimiter(limiter);
    }

    public DockClampSteering() {
        // The blend's own owner stays null; only the two sub-behaviors receive the ship as owner.
        super(null);
    }

    public void setup(Dock dock, Ship ship) {
        limiter.dock = dock;
        dockLocation.dock = dock;
        arrive.setOwner(ship.getSteerable());
        orientation.setOwner(ship.getSteerable());
    }

    @Override
    protected Vector2 newVector(Location<Vector2> location) {
        // Returns a fresh Vector2 without touching the location, since the owner handed to the
        // constructor is null.
        return new Vector2();
    }

    @Data
    private static class DockLimiter implements Limiter {
        private Dock dock;
        private float maxLinearSpeed = 2f;
        private float zeroLinearSpeedThreshold = 0.01f;
        private float maxLinearAcceleration = 100f;
        private float maxAngularSpeed = 2f;
        private float maxAngularAcceleration = 6f;

        @Override
        public float getMaxLinearSpeed() {
            // Example: a dock moving at 3 gives max(4.2, 2) = 4.2; a still dock falls back to 2.
            return Math.max(1.4f * dock.getLinearVelocity().len(),  maxLinearSpeed);
        }

        @Override
        public float getMaxAngularSpeed() {
            // A negative station angular velocity gives a product below 2, so the cap falls back
            // to 2.
            return Math.max(1.4f * dock.getStation().getAngularVelocity(),  maxAngularSpeed);
        }
    }


    private static class DockLocation extends com.daltevex.gamecore.ai.Location {
        private Dock dock;


        @Override
        public Vector2 getPosition() {
            // Read live from the dock on every call, so the target follows the dock as it moves.
            return dock.getPosition();
        }

        @Override
        public float getOrientation() {
            return dock.getAngleRad();
        }
    }

}
