/*
 * Moves a space station along its orbit each tick and manages the docks it offers to ships.
 * execute first steers the station toward its orbit velocity and heading. It then gives a free
 * dock to the head of the spawn queue and to the head of the docking queue, pulls and repairs each
 * docked ship, and finally runs the station-type behavior. Docking and spawn requests for this
 * station, and undocks, arrive on the event bus. Each request either assigns a dock at once or
 * joins a queue that the tick drains later, and outcomes are posted back on the bus.
 */
package com.daltevex.frutiverse.ai.control.station;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.behaviors.Arrive;
import com.badlogic.gdx.ai.steer.behaviors.ReachOrientation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingApproved;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingDenied;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingQueued;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingRequest;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.SpawnFinished;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.SpawnRequest;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.Undock;
import com.daltevex.frutiverse.ai.control.station.behavior.StationBehavior;
import com.daltevex.frutiverse.ai.control.steering.DockClampSteering;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.RespawnStatus;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.gamecore.ai.Controller;
import com.daltevex.gamecore.ai.Location;
import com.daltevex.gamecore.ai.VelocityProvider;
import com.daltevex.gamecore.ai.steering.MatchVelocity;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

import org.greenrobot.eventbus.Subscribe;

public class SpaceStationController implements Controller {

    private final EventBusService busService;
    private final LevelService levelService;

    private final SpaceStation station;

    /**
     * Shared output buffer for every steering calculation in this class; each calculateSteering
     * overwrites it, so its values are used right after the call that filled them.
     */
    private final SteeringAcceleration<Vector2> out = new SteeringAcceleration<>(new Vector2());
    /**
     * One instance serves all docks: setup re-points it at a dock and its ship before each
     * calculation.
     */
    private final DockClampSteering dockSteering = new DockClampSteering();
    private final Arrive<Vector2> orbit;
    private final MatchVelocity orbitVelocity;
    /**
     * Target whose orientation holdOrbit sets every tick to the heading of the station's velocity;
     * rotate reads it.
     */
    private final Location targetRotation = new Location();
    private final ReachOrientation<Vector2> rotate;
    private final Vector2 force = new Vector2();

    private final StationBehavior behavior;

    public SpaceStationController(SpaceStation station) {
        busService = ContextManager.getEventBusService();
        levelService = ContextManager.getService(LevelService.class);

        this.station = station;
        this.orbit = new Arrive<>(station.getSteerable())
                .setArrivalTolerance(0.0001f)
                .setDecelerationRadius(5)
                .setTarget(new OrbitLocation());
        // Steers the station's velocity toward the value OrbitVelocity computes from its current
        // position.
        this.orbitVelocity = new MatchVelocity(station.getSteerable(), new OrbitVelocity());
        this.rotate = new ReachOrientation<>(station.getSteerable(), targetRotation)
                .setAlignTolerance(0.002f)
                .setDecelerationRadius(0.7f);

        // The station type picks the per-tick behavior, such as production or consumption of
        // resources.
        behavior = station.getType().createBehavior(station);

        // Registration lets the @Subscribe handlers receive events; dispose undoes it.
        busService.register(this);
    }

    @Override
    public void execute(float timeStep) {
        holdOrbit();
        // The spawn queue runs before the docking queue, so a ship waiting to spawn can take the
        // last free dock ahead of a ship waiting to dock.
        handleSpawnQueue();
        handleDockingQueue();
        station.getDocks().forEach(dock -> {
            applyDockForce(dock);
            repairShip(dock, timeStep);
        });
        behavior.execute(timeStep);
    }

    private void handleSpawnQueue() {
        if (!station.getSpawnQueue().isEmpty()) {
            // Only the head of the queue is tried, so at most one ship leaves the queue per tick,
            // and the ships behind it wait while it finds no dock.
            Ship ship = station.getSpawnQueue().peekFirst();
            Dock dock = getAvailableDock(ship);
            if (dock != null) {
                station.getSpawnQueue().remove(ship);
                dock.setShip(ship);
            }
        }
        // Ships still queued ride along at the station's position and velocity until a dock frees
        // up.
        for (Ship ship : station.getSpawnQueue()) {
            ship.setPosition(station.getPosition());
            ship.setLinearVelocity(station.getLinearVelocity());
        }
        for (Dock dock : station.getDocks()) {
            Ship ship = dock.getShip();
            if (ship != null) {
                RespawnStatus<Ship> respawn = ship.getRespawn();
                // While respawning, a ship is pinned to its dock's position and velocity instead
                // of being pulled in by dock steering.
                if (respawn.isRespawning()) {
                    ship.setLinearVelocity(dock.getLinearVelocity());
                    ship.setPosition(dock.getPosition());
                }
                // This is posted on every tick for as long as the ship stays assigned to the dock
                // and its respawn reports finished.
                if (respawn.isFinished()) {
                    busService.post(new SpawnFinished(ship, dock));
                }
            }
        }
    }

    private void handleDockingQueue() {
        if (station.getDockingQueue().isEmpty()) {
            return;
        }

        Ship ship = station.getDockingQueue().peekFirst();
        Dock dock = getAvailableDock(ship);
        if (dock == null) {
            return;
        }

        // The ship leaves the queue before it is assigned, and DockingApproved goes out only when
        // a dock is found.
        station.getDockingQueue().remove(ship);
        dock.setShip(ship);
        busService.post(new DockingApproved(ship, dock));
    }

    private void holdOrbit() {
        // Damping torque against the current spin. For example, an angular velocity of 0.5 with a
        // max angular acceleration of 2 gives a torque of -0.8.
        station.applyTorque(-0.8f * station.getAngularVelocity() * station.getMaxAngularAcceleration());

        orbitVelocity.calculateSteering(out);
        // Steering yields an acceleration; scaling by mass turns it into a force, and scl changes
        // out.linear in place.
        station.applyForceToCenter(out.linear.scl(station.getMass()));

        targetRotation.setOrientation(station.getLinearVelocity().angleRad());
        rotate.calculateSteering(out);
        // The angular steering output is scaled by mass, not by rotational inertia, before it is
        // applied as torque.
        station.applyTorque(out.angular * station.getMass());
    }

    /**
     * Repairs only while the ship is physically inside its assigned dock. For example, with a
     * starting HP of 100 and a timeStep of 0.02, the base is 0.2, so the cast gives 1 HP on about
     * one tick in five.
     */
    private void repairShip(Dock dock, float timeStep) {
        Ship ship = dock.getShip();
        if (ship != null && dock.hasObject(ship)) {
            // Heals 10% of starting HP per second in whole numbers; random rounding keeps the
            // expected heal per tick equal to that, so small steps still add up.
            ship.increaseHp((long) (0.1f * ship.getStartingHp() * timeStep + MathUtils.random()));
        }
    }

    /**
     * Pulls the assigned ship into place, and only once the dock reports the ship inside it. The
     * linear output is scaled by ship mass, and the angular output is applied unscaled.
     */
    private void applyDockForce(Dock dock) {
        Ship ship = dock.getShip();
        if (ship == null || !dock.hasObject(ship)) {
            return;
        }

        dockSteering.setup(dock, ship);
        dockSteering.calculateSteering(out);
        ship.applyForceToCenter(out.linear.scl(ship.getMass()));
        ship.applyTorque(out.angular);
    }

    @Subscribe
    public void onDockingRequest(DockingRequest request) {
        // Requests addressed to other stations are ignored.
        if (!station.equals(request.getStation())) {
            return;
        }

        Ship ship = request.getShip();
        Dock dock = getAvailableDock(ship);
        if (dock != null) {
            dock.setShip(request.getShip());
            busService.post(new DockingApproved(ship, dock));
        } else if (request.isWaitAllowed()) {
            station.getDockingQueue().add(ship);
            busService.post(new DockingQueued(ship));
        } else {
            busService.post(new DockingDenied(ship));
        }
    }

    @Subscribe
    public void onUndock(Undock undock) {
        Ship ship = undock.getShip();
        for (Dock dock : station.getDocks()) {
            if (ship.equals(dock.getShip()) && !ship.getRespawn().isRespawning()) {
                dock.setShip(null);
            }
        }
        station.getDockingQueue().remove(ship);
    }

    @Subscribe
    public void onSpawnRequest(SpawnRequest request) {
        // Only queues the ship; handleSpawnQueue assigns it a dock on a later tick.
        if (!request.getStation().equals(station)) {
            return;
        }
        station.getSpawnQueue().add(request.getShip());
    }

    // prefers a dock already assigned to or holding the ship, otherwise any available one
    private Dock getAvailableDock(Ship ship) {
        // empty ends as the last available dock in iteration order and shipDock as the last match,
        // and the result is null when neither is set. A match is a dock assigned to the ship, or
        // an unassigned dock the ship is physically inside.
        Dock empty = null;
        Dock shipDock = null;
        for (Dock dock : station.getDocks()) {
            if (dock.isAvailable()) {
                empty = dock;
            }
            if (ship.equals(dock.getShip()) || (dock.getShip() == null && dock.hasObject(ship))) {
                shipDock = dock;
            }
        }
        return shipDock != null ? shipDock : empty;
    }

    @Override
    public void dispose() {
        busService.unregister(this);
    }

    /**
     * delta is the radial error: the station's distance from the gravity source minus the orbit
     * distance. The circular orbit velocity at the matching point on the orbit circle is rotated
     * by delta, clamped to ±0.2 rad, and scaled up. For example, a delta of 0.5 rotates it by 0.2
     * rad and scales it by 1.2, while a delta of 2 rotates it by 0.2 rad and scales it by 1.8.
     */
    private class OrbitVelocity implements VelocityProvider {

        /**
         * Scratch vector reused on every call to avoid allocation.
         */
        private final Vector2 pos = new Vector2();

        @Override
        public Vector2 getLinearVelocity() {
            GravitySource source = station.getOrbit().getGravitySource();
            pos.set(station.getPosition()).sub(source.getPosition());
            float delta = pos.len() - station.getOrbit().getDistance();
            pos.setLength(station.getOrbit().getDistance()).add(source.getPosition());
            Vector2 vel = source.getCircularOrbitVelocity(pos);
            vel.rotateRad(MathUtils.clamp(delta, -.2f, .2f));
            // standard orbit velocity plus some corrective acceleration
            vel.scl(1f + .8f * Math.min(delta * delta, 1f));
            return vel;
        }
    }

    /**
     * Target for the orbit Arrive. Its position is the station projected onto the orbit circle,
     * then advanced by one frame of circular orbit velocity. Its orientation is the station's own
     * angle, so it asks for no turn.
     */
    private class OrbitLocation extends Location {

        private final Vector2 pos = new Vector2();

        @Override
        public Vector2 getPosition() {
            GravitySource source = station.getOrbit().getGravitySource();
            pos.set(station.getPosition()).sub(source.getPosition())
                    .setLength(station.getOrbit().getDistance()).add(source.getPosition());
            // Scaling by the frame's delta time turns the orbit velocity into the distance covered
            // in one frame.
            Vector2 vel = source.getCircularOrbitVelocity(pos).scl(GdxAI.getTimepiece().getDeltaTime());
            pos.add(vel);
            System.out.print(station.getDistance(source));
            return pos;
        }

        @Override
        public float getOrientation() {
            return station.getAngleRad();
        }
    }
}
