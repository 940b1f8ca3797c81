/*
 * Holds a per-fight snapshot of the bot's ship relative to its target, shared by the attack
 * tactics. update sorts the range into CLOSE, OPTIMAL or FAR and the geometry into a Position. It
 * also polls the charge controller. On a throttled timer it recomputes a predicted aim point,
 * using the projectile velocity of weapon group 1. Thresholds are randomized per instance, so bots
 * judge range and angles slightly differently. source, target and chargeController must be set
 * before update, because update dereferences all three.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.EnergyChargeController;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.Attackers;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.utils.math.VectorUtil;

import lombok.Getter;
import lombok.Setter;

public class OpponentData {
    @Setter
    @Getter
    private TargetObject target;
    @Setter
    @Getter
    private Ship source;

    @Setter
    private EnergyChargeController chargeController;
    @Setter
    private Attackers attackers;

    @Getter
    private Distance distance;
    @Getter
    private Position position;
    @Getter
    private final Vector2 prediction = new Vector2();

    /**
     * Distances below this are CLOSE.
     */
    private float closeDst = MathUtils.random(2.1f, 3.7f);
    /**
     * Scales weapon group 1's range to set where FAR begins.
     */
    private float weaponRangeCoef = MathUtils.random(0.9f, 1.1f);

    /**
     * These four thresholds are compared with absolute bearings in computePosition.
     */
    private float pursuingTo = MathUtils.random(0.8f, 1.2f);
    private float pursuingFrom = MathUtils.random(1.3f, 1.7f);
    private float sharpAngle = MathUtils.random(0.8f, 1.0f);
    private float flankAngle = MathUtils.random(1.1f, 1.3f);

    /**
     * Countdown until the next prediction refresh; it is reset to targetingDelay each time it
     * reaches zero.
     */
    private float targetingAcc = 0;
    private float targetingDelay = MathUtils.random(0.4f, 0.6f);

    public void update() {
        update(false);
    }

    public void update(boolean forceTargeting) {
        distance = computeDistance();
        position = computePosition();
        chargeController.check();
        if (forceTargeting) {
            // Using -1 guarantees the countdown is at or below zero after the delta is subtracted,
            // whatever the frame time.
            targetingAcc = -1.0f;
        }
        // Uses the GdxAI timepiece rather than the mind's time step that ExecuteAttack uses.
        targetingAcc -= GdxAI.getTimepiece().getDeltaTime();
        if (targetingAcc <= 0) {
            targetingAcc = targetingDelay;
            // Example: a 0.5 delay at 0.016 per frame refreshes the prediction about every 31
            // frames; in between, tactics see the older value.
            float weaponVel = source.getWeapons().getWeaponGroupVelocity(1);
            prediction.set(VectorUtil.getPredictedPosition(source, target, weaponVel));
        }
    }

    public boolean isCharging() {
        return chargeController.isCharging();
    }

    private Distance computeDistance() {
        float dst = source.getDistance(target);
        if (dst < closeDst) {
            return Distance.CLOSE;
        } else if (dst > weaponRangeCoef * source.getWeapons().getWeaponGroupRange(1)) {
            return Distance.FAR;
        } else {
            return Distance.OPTIMAL;
        }
    }

    public int getAttackerCount() {
        return attackers.getShipsCount();
    }

    public float getSpeedRatio() {
        return source.getLinearVelocity().len() / source.getMaxLinearSpeed();
    }

    public float getEnergyPercent() {
        return source.getEnergy().getAmountPercent();
    }

    public float getHpPercent() {
        return source.getHpPercents();
    }

    private Position computePosition() {
        float toTarget = source.getBearingToTarget(target);
        float fromTarget = VectorUtil.bearingToTarget(target.getPosition(), target.getAngleRad(), source.getPosition());
        float toAbs = Math.abs(toTarget);
        float fromAbs = Math.abs(fromTarget);
        // A bearing of exactly zero counts as negative here, which affects the same-side test for
        // FLANKING.
        int toSign = toTarget > 0 ? 1 : -1;
        int fromSign = fromTarget > 0 ? 1 : -1;
        // Checks run in order and the first match wins. Every comparison is strict, so a bearing
        // exactly equal to sharpAngle or flankAngle fails those tests and can end as UNKNOWN.
        if (toAbs < pursuingTo && fromAbs > pursuingFrom) {
            return Position.PURSUING;
        } else if (toAbs < sharpAngle && fromAbs < sharpAngle) {
            return Position.HEAD_ON;
        } else if (toAbs > sharpAngle && fromAbs < sharpAngle) {
            return Position.FOLLOWED;
        } else if (toSign == fromSign && toAbs > flankAngle && fromAbs > flankAngle) {
            return Position.FLANKING;
        } else if (toAbs > flankAngle && fromAbs > flankAngle) {
            return Position.PARALLEL;
        } else {
            return Position.UNKNOWN;
        }
    }

    public static enum Distance {
        CLOSE,
        OPTIMAL,
        FAR
    }

    public static enum Position {
        PURSUING,
        FOLLOWED,
        HEAD_ON,
        FLANKING,
        PARALLEL,
        UNKNOWN
    }
}
