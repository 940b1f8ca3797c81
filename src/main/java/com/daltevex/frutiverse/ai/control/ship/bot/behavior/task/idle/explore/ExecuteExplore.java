/*
 * Wanders the ship toward a target that circles a moving center ahead of it, for a time budget
 * scaled by the bot's curiosity. start fixes the budget, the wait before surroundings are checked,
 * and the circle. Each execute tick drifts the center with the ship, turns the wander angle a
 * little, places the target on the circle and lets the ReachTarget base move toward it. The run
 * succeeds when the budget ends or, after the wait, when enough objects are close.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.idle.explore;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.ReachTarget;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ExecuteExplore extends ReachTarget {
    private final ExplorationTargetPicker targetPicker = new ExplorationTargetPicker();
    private final PlainPositionProvider target = new PlainPositionProvider();

    private float duration;
    private float waitPeriod;

    private final Vector2 circleCenter = new Vector2();
    private final Vector2 displacement = new Vector2();
    private final Vector2 velocity = new Vector2();

    private float circleRadius;
    private float circleDistance;
    private float wanderAngle;

    private GameObject go;
    private float surrounding;

    public ExecuteExplore() {
        super(5f);
    }

    @Override
    public void start() {
        super.start();
        steering.setTarget(target);
        // Curiosity 0 gives 40 to 80 time units; waitPeriod is then 5% to 12% of that.
        duration = MathUtils.random(20f, 40f) * (getObject().getPersonality().getCuriosity() + 2f);
        waitPeriod = MathUtils.random(0.05f, 0.12f) * duration;

        wanderAngle = MathUtils.random(-0.3f, 0.3f);
        circleRadius = MathUtils.random(20f, 40f);
        circleDistance = MathUtils.random(6f, 10f) * getObject().getShip().getMaxLinearSpeed();

        Ship ship = getObject().getShip();
        // The center lies circleDistance along the velocity direction (the +x axis when the ship
        // is still), turned up to 0.5 rad either way; limit then caps its distance from the world
        // origin at 2000 to 2500.
        circleCenter.set(circleDistance, 0).setAngleRad(ship.getLinearVelocity().angleRad()).rotateRad(MathUtils.random(-0.5f, 0.5f))
                .add(ship.getPosition()).limit(MathUtils.random(2000f, 2500f));
    }

    @Override
    public Status execute() {
        float timeStep = getObject().getTimeStep();
        duration -= timeStep;
        waitPeriod -= timeStep;
        if (duration <= 0) {
            return Status.SUCCEEDED;
        }

        if (waitPeriod <= 0 && interestingSurrounding()) {
            return Status.SUCCEEDED;
        }

        Ship ship = getObject().getShip();
        // The center moves by 90% of the ship's own displacement this tick, so the ship slowly
        // gains on it.
        velocity.set(ship.getLinearVelocity()).scl(timeStep).scl(0.9f);
        circleCenter.add(velocity);

        // Two slow sines of the remaining duration give a smooth, repeatable turn of at most 0.03
        // rad per tick.
        float delta = 0.02f * MathUtils.sin(-0.02f * duration + 3.156f) + 0.01f * MathUtils.sin(-0.015f * duration + 5.126f);
        wanderAngle += delta;
        displacement.set(MathUtils.cos(wanderAngle), MathUtils.sin(wanderAngle)).scl(circleRadius);
        // The target sits circleRadius (20 to 40) from the center, at wanderAngle.
        target.getPosition().set(circleCenter).add(displacement);
        return super.execute();
    }

    private boolean interestingSurrounding() {
        // Kept in a field because the radar lambda cannot update a local; the lambda's go is its
        // own parameter, not the field.
        surrounding = 0f;
        getObject().getRadar().forEach(go -> {
            float dst = getObject().getShip().getDistance(go);
            if (dst < 40) {
                surrounding += 1f;
            }
        });

        // Three or more objects within 40 units count as interesting.
        return surrounding > 2f;
    }

    private void pickTarget() {
        Ship ship = getObject().getShip();

        go = targetPicker.pick();
        if (go == null) {
            target.getPosition().set(MathUtils.random(-1000, 1000), MathUtils.random(-1000, 1000));
        } else {
            target.getPosition().set(go.getPosition()).sub(ship.getPosition()).nor();
        }
        target.getPosition().scl(duration).scl(ship.getMaxLinearSpeed()).add(ship.getPosition());
    }

    private class ExplorationTargetPicker implements Consumer<GameObject> {
        private final List<GameObject> targets = new ArrayList<>();
        private float distance2;

        @Override
        public void accept(GameObject gameObject) {
            float dst2 = gameObject.getPosition().dst2(getObject().getShip().getPosition());
            if (dst2 > distance2) {
                targets.add(gameObject);
            }
        }

        public GameObject pick() {
            targets.clear();
            distance2 = getObject().getRadar().getStrength();
            distance2 = 0.7f * (distance2 * distance2);
            getObject().getRadar().forEach(this);
            return targets.isEmpty() ? null : targets.get(MathUtils.random(0, targets.size() - 1));
        }
    }
}
