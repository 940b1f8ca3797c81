/*
 * Base for AI ship controllers. Each frame, execute first updates radar and radio and clears the
 * ship's control intents. It then steps the subclass's behavior tree, which writes fresh intents.
 * ShipSteering turns those intents into a force and a torque on the ship, and finally the ship's
 * energy is restored for the time step.
 */
package com.daltevex.frutiverse.ai.control.ship.common;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.common.steering.ShipSteering;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.Controller;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

/**
 * Responsible for AI ship control. Controlling is separated from ship logic.
 */
public abstract class ShipController implements Controller {

    protected final EventBusService busService;

    protected final Ship ship;

    /**
     * One output buffer, reused on every frame's steering calculation.
     */
    protected final SteeringAcceleration<Vector2> out = new SteeringAcceleration<>(new Vector2());

    private final ShipSteering steering;

    public ShipController(Ship ship) {
        this.busService = ContextManager.getEventBusService();
        this.ship = ship;
        this.steering = new ShipSteering(ship);
    }

    protected abstract BehaviorTree<? extends ShipMind> getBehavior();

    /**
     *
     * @param timeStep time between two frames in seconds
     */
    @Override
    public void execute(float timeStep) {
        ship.getRadar().update(timeStep);
        ship.getRadio().update(timeStep);

        // Clearing before the tree step means intents never carry over, so the tree must set every
        // action it wants again each frame.
        ship.getControl().reset();
        getBehavior().step();

        executeMove();

        ship.getEnergy().restore(timeStep);
    }

    private void executeMove() {
        steering.calculateSteering(out);
        // The linear part of the steering result acts at the ship's center; the angular part
        // becomes torque.
        ship.applyForceToCenter(out.linear);
        ship.applyTorque(out.angular);
    }

}
