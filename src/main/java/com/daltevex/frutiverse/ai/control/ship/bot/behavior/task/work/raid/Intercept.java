/*
 * Flies the bot's ship toward where its current target is expected to be, and succeeds once the
 * target is dead or closer than the distance tolerance. start points the flow-field steering at
 * the ship and at one reusable position holder. Each execute rewrites that holder to the target's
 * position plus its velocity times a look-ahead time. It then lets the steering write to the bot's
 * control and decides whether to boost. Otherwise the task keeps returning RUNNING.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.raid;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.EnergyChargeController;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;

public class Intercept extends LeafTask<BotMind> {
    private final FlowFieldSteering<PositionProvider> steering = new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());
    /**
     * The steering keeps this holder from start onward, and execute moves its vector in place, so
     * no new provider is made per tick.
     */
    private final PlainPositionProvider targetPosition = new PlainPositionProvider();
    private BoostEnergyController energy;
    /**
     * Distance below which the target counts as reached.
     */
    private float distanceTolerance = 8f;

    @Override
    public void start() {
        // Each start builds a new controller from the current mind.
        energy = new BoostEnergyController(getObject());
        steering.setShip(getObject().getShip());
        steering.setTarget(targetPosition);
    }

    @Override
    public Status execute() {
        TargetObject target = getObject().getTarget();
        Ship ship = getObject().getShip();
        float dst = ship.getDistance(target);
        if (target.isDead() || dst < distanceTolerance) {
            return Status.SUCCEEDED;
        }

        // Look-ahead is the travel time at top speed, clamped to 0.2–1.5. For example, dst 60 at
        // max speed 20 gives 3, clamped to 1.5; dst 10 at speed 100 gives 0.1, raised to 0.2.
        float timePrediction = MathUtils.clamp(dst / ship.getMaxLinearSpeed(), 0.2f, 1.5f);
        float vel = ship.getLinearVelocity().len();
        // Predicted point = target position + target velocity × look-ahead, written into the
        // vector the steering reads.
        targetPosition.getPosition().set(target.getLinearVelocity()).scl(timePrediction).add(target.getPosition());
        steering.calculate(getObject().getControl());

        // Boost only when check() returns false and speed is under 90% of max boost speed, so the
        // bot stops boosting near the cap.
        boolean boost = !energy.check() && vel < ship.getMaxBoostSpeed() * 0.9f;
        getObject().getControl().setBoost(boost);

        return Status.RUNNING;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    private static class BoostEnergyController extends EnergyChargeController {
        public BoostEnergyController(BotMind mind) {
            super(mind);
        }

        @Override
        public boolean hasLowEnergy() {
            float energy = mind.getShip().getEnergy().getAmountPercent();
            // The low-energy threshold drops with aggressiveness: 0 gives 0.5, 1 gives 0.4.
            return energy < 0.5 - 0.1f * mind.getPersonality().getAggressiveness();
        }
    }
}
