/*
 * Leaf task that holds the ship on a circular orbit by matching the orbit velocity the ship
 * reports, for a random span of 2 to 10 counted down by the mind's time step. It fails as soon as
 * the bot has any attacker.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.idle.hold;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.MatchVelocity;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class HoldCircularOrbit extends LeafTask<BotMind> implements WeightCalculator {
    /**
     * Given a supplier in start rather than a fixed velocity, so each query of the target reads
     * the ship's current circular orbit velocity.
     */
    private final MatchVelocity orbit = new MatchVelocity();
    /**
     * Remaining hold time, drawn in start and reduced by the time step on each execute.
     */
    private float timeAcc;

    @Override
    public void start() {
        timeAcc = MathUtils.random(2f, 10f);
        orbit.setTarget(() -> {
            Ship ship = getObject().getShip();
            return ship.getCircularOrbitVelocity();
        });
    }

    @Override
    public Status execute() {
        // Attackers are checked before the timer, so a hold under attack fails rather than
        // succeeding.
        if (!getObject().getAttackers().isEmpty()) {
            return Status.FAILED;
        }

        timeAcc -= getObject().getTimeStep();
        if (timeAcc < 0) {
            return Status.SUCCEEDED;
        }

        orbit.calculate(getObject().getControl());
        return Status.RUNNING;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    @Override
    public float calculateWeight() {
        // Fixed at -100, far below the fixed 10 that the work branch offers.
        return -100;
    }
}
