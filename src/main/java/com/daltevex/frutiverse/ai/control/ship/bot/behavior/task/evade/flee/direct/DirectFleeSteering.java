/*
 * Flees toward a randomly chosen distant point, combining flow-field obstacle avoidance with a
 * wobbling arrive behaviour under a priority control. Both behaviours hold the same
 * PlainPositionProvider, whose position is rewritten in place whenever a new target is picked.
 * start must be called first, because it supplies the ship and mind that calculate and the flow
 * field read.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.direct;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.FleeSteering;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.PrioritySteeringControl;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;

public class DirectFleeSteering extends PrioritySteeringControl implements FleeSteering {
    private final PlainPositionProvider fleeTarget = new PlainPositionProvider(new Vector2());
    private final FleeFlowField flowField = new FleeFlowField();
    private final FlowFieldSteering<PositionProvider> obstacleAvoidance = new FlowFieldSteering<>(flowField);
    private final SinusoidArrive arrive = new SinusoidArrive();
    private Ship ship;
    private float targetChange;

    public DirectFleeSteering() {
        // Obstacle avoidance is registered before arrive.
        add(obstacleAvoidance);
        add(arrive);
    }

    @Override
    public void calculate(ShipControl control) {
        targetChange -= GdxAI.getTimepiece().getDeltaTime();
        // A new target is chosen when the bot comes within 5 units of the current one or when the
        // 5 to 7 second timer runs out.
        if (ship.getDistance(fleeTarget) < 5 || targetChange < 0) {
            pickFleeTarget();
        }

        super.calculate(control);
    }

    @Override
    public void start(BotMind mind) {
        ship = mind.getShip();
        obstacleAvoidance.setShip(ship);
        flowField.setShip(ship);
        flowField.setMind(mind);

        pickFleeTarget();
    }

    @Override
    public float calculateWeight() {
        return 0;
    }

    public void pickFleeTarget() {
        targetChange = MathUtils.random(5f, 7f);
        fleeTarget.getPosition()
                .setToRandomDirection()
                .scl(20 * ship.getMaxDirectionalSpeed() * 1.5f)
                .add(ship.getPosition());

        obstacleAvoidance.setTarget(fleeTarget);
        arrive.setTarget(fleeTarget);
    }
}
