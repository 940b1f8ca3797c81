/*
 * Steers the bot away from the averaged predicted position of close flocks. start draws a 40 to 60
 * time budget, sets a paranoia-scaled danger range, and picks a first target. Each execute counts
 * the budget down, succeeds once the radar reports no close flock, and otherwise lets ReachTarget
 * steer, picking a fresh escape point whenever the parent reports the target reached; between
 * these checks it stays RUNNING.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.evade;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.ReachTarget;
import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.gamecore.ai.PlainPositionProvider;

public class ExecuteEvade extends ReachTarget {

    private final PlainPositionProvider positionProvider = new PlainPositionProvider();

    private final Vector2 threatCenter = new Vector2();
    private final Vector2 escapeDir = new Vector2();
    private final Vector2 predictedPos = new Vector2();
    /**
     * Length of the step from the ship, away from the threat centre, that becomes the new target.
     */
    private float escapePrediction = 20;
    /**
     * Flock positions are extrapolated by velocity times this value before being averaged.
     */
    private float predictionTime = 1;
    /**
     * Shared by pickTarget and escaped, and a field so their lambdas can increment it.
     */
    private int threatCount = 0;
    private float dangerRange;
    private float duration;

    public ExecuteEvade() {
        super(1);
    }

    @Override
    public void start() {
        super.start();
        duration = MathUtils.random(40f, 60f);
        dangerRange = 20 + 5 * getObject().getPersonality().getParanoia();
        // The provider is bound once here; pickTarget only rewrites its position in place.
        steering.setTarget(positionProvider);
        pickTarget();
    }

    @Override
    public Status execute() {
        duration -= getObject().getTimeStep();
        if (duration < 0) {
            return Status.SUCCEEDED;
        }
        if (escaped()) {
            return Status.SUCCEEDED;
        }

        // A parent SUCCEEDED is turned into a new target and RUNNING, so only the budget or
        // escaping can end the task.
        Status st = super.execute();
        if (st == Status.SUCCEEDED) {
            pickTarget();
        }
        return Status.RUNNING;
    }

    private void pickTarget() {
        threatCenter.setZero();
        threatCount = 0;
        getObject().getRadar().forEachCloseType(Flock.class, flock -> {
            predictedPos.set(flock.getLinearVelocity()).scl(predictionTime).add(flock.getPosition());
            float dst = getObject().getShip().getDistance(predictedPos);
            // The first flock is always counted, so any close flock yields a centre; later ones
            // count only within dangerRange plus their radius, e.g. range 25 and radius 3 admits
            // up to 28.
            if (dst < (dangerRange + flock.getRadius()) || threatCount == 0) {
                threatCenter.add(predictedPos);
                threatCount++;
            }
        });
        // With no close flock the previous target is left unchanged.
        if (threatCount > 0) {
            threatCenter.scl(1.0f / threatCount);
            escapeDir.set(getObject().getShip().getPosition()).sub(threatCenter).setLength(escapePrediction);
            positionProvider.getPosition().set(getObject().getShip().getPosition()).add(escapeDir);
        }
    }

    private boolean escaped() {
        threatCount = 0;
        getObject().getRadar().forEachCloseType(Flock.class, flock -> threatCount++);
        return threatCount == 0;
    }

}
