/*
 * Behavior-tree leaf that fights back against the firefly's attacker. It takes the attacker from
 * the mind once when the task starts. On each tick it fires the ray controller at that attacker
 * and steers to match the attacker's velocity while closing to a fixed standoff distance. It
 * succeeds once the attacker is dead and fails if there was no attacker or the attacker is beyond
 * the attack range. When it ends it clears the attacker, and its weight of 100 outranks debris
 * maintenance whenever an attack target exists.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior.task;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.firefly.behavior.FireflyMind;
import com.daltevex.frutiverse.ai.control.firefly.steering.FireflyControl;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;
import com.daltevex.gamecore.world.object.PhysicObject;

public class AttackAttacker extends LeafTask<FireflyMind> implements WeightCalculator {
    private static final float DESIRED_DISTANCE = 5;
    private static final float MAX_ATTACK_DISTANCE = 20;
    private static final float DISTANCE_CORRECTION = 1.4f;

    private final FireflyMind mind;
    private final Vector2 desiredVelocity = new Vector2();
    private final Vector2 toAttacker = new Vector2();

    private PhysicObject attacker;

    public AttackAttacker(FireflyMind mind) {
        this.mind = mind;
    }

    @Override
    public void start() {
        // The attacker is read only here, so a new attacker set on the mind during a run is not
        // seen until the task starts again.
        attacker = mind.getAttacker();
    }

    @Override
    public Status execute() {
        if (attacker == null) {
            return Status.FAILED;
        }
        if (attacker.isDead()) {
            return Status.SUCCEEDED;
        }
        Firefly mySelf = getObject().getFirefly();

        toAttacker.set(attacker.getPosition()).sub(mySelf.getPosition());
        float distance = toAttacker.len();
        if (distance > MAX_ATTACK_DISTANCE) {
            return Status.FAILED;
        }

        // Handle shooting
        mySelf.getRayController().attack(attacker, getObject().getTimeStep());

        // Handle movement
        desiredVelocity.set(attacker.getLinearVelocity());
        if (!toAttacker.isZero()) {
            // The speed is proportional to the gap from the standoff and is clamped to the
            // firefly's max speed: at distance 15 it is (15 - 5) * 1.4 = 14 toward the attacker,
            // and at distance 3 it is -2.8, which backs away.
            float correctionSpeed = MathUtils.clamp((distance - DESIRED_DISTANCE) * DISTANCE_CORRECTION,
                                                    -mySelf.getMaxLinearSpeed(), mySelf.getMaxLinearSpeed());
            // toAttacker is normalised in place here, and is safe to overwrite because it is
            // rebuilt on every tick.
            desiredVelocity.mulAdd(toAttacker.scl(1 / distance), correctionSpeed);
        }

        FireflyControl control = getObject().getControl();
        control.setTargetVelocity(desiredVelocity);
        // The target rotation is the angle from getAngleToTarget turned by half a turn.
        control.setTargetRotation(mySelf.getAngleToTarget(attacker) + MathUtils.PI);
        return Status.RUNNING;
    }

    @Override
    public void end() {
        // Runs on every end, whether the task succeeded, failed or was cancelled.
        getObject().setAttacker(null);
    }

    @Override
    public float calculateWeight() {
        if (mind.hasAttackTarget()) {
            return 100;
        } else {
            return Float.NEGATIVE_INFINITY;
        }
    }

    @Override
    protected Task<FireflyMind> copyTo(Task<FireflyMind> task) {
        return null;
    }
}
