/*
 * Decides whether the bot must react to danger: it succeeds while nothing threatens and fails
 * after storing the threat on the mind. Once a random waiting period runs out, a nearby flock
 * scored by distance, size and personality takes precedence. Otherwise the total damage from
 * getAttackers() is compared with a personality-scaled share of starting HP.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.guard;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.Attacker;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.Attackers;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.inventory.radar.Radar;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.behavior.SlowGuard;
import com.daltevex.gamecore.utils.math.VectorUtil;

import java.util.function.Consumer;

public class ThreatCheck extends SlowGuard<BotMind> {
    private final DamageSum dmgSum = new DamageSum();
    private final FlockCheck flockCheck = new FlockCheck();
    private float waitingPeriod;

    public ThreatCheck() {
        super(10);
    }

    public void resetTimer() {
        // waitingPeriod starts at 0, so checks run on every execution until this sets a random
        // delay between 2 and 5.
        waitingPeriod = MathUtils.random(2f, 5f);
    }

    @Override
    protected Status doExecute() {
        // Each execution subtracts timeStep times executeIn, so the countdown uses the same units
        // as timeStep.
        waitingPeriod -= getObject().getTimeStep() * executeIn;
        if (waitingPeriod > 0) {
            return Status.SUCCEEDED;
        }

        if (isFlockNear()) {
            getObject().setDetectedThreat(flockCheck.flock);
            return Status.FAILED;
        }

        Attackers attackers = getObject().getAttackers();

        if (attackers.isEmpty()) {
            return Status.SUCCEEDED;
        }

        FruitPersonality personality = getObject().getPersonality();
        final float k = 0.3f;
        // Example: starting HP 1000 gives a base of 10; bravery 0.5, paranoia 0.5 and fighter 1
        // give 10 × (1 + 0.3 × (−0.3)) = 9.1, so more than 9.1 total damage fails the guard.
        float baseDamage = 0.01f * getObject().getShip().getStartingHp();
        float attackThreshold = baseDamage * (1 + k * (
            personality.getBravery()
                - personality.getParanoia()
                - 0.3f * personality.getFighter()));

        dmgSum.reset();
        attackers.forEach(dmgSum);

        boolean attacked = dmgSum.sum > attackThreshold;
        if (attacked) {
            getObject().setDetectedThreat(dmgSum.attacker.getAttacker());
        }

        return attacked ? Status.FAILED : Status.SUCCEEDED;
    }

    private boolean isFlockNear() {
        Radar radar = getObject().getRadar();
        flockCheck.reset();
        radar.forEachType(Flock.class, flockCheck);
        return flockCheck.check();
    }

    private static class DamageSum implements Consumer<Attacker> {
        private Attacker attacker;
        private long max;
        private long sum;

        @Override
        public void accept(Attacker attacker) {
            long dmg = attacker.getDamageDealt();
            // Strictly greater, so among equal damage the first entry seen stays the reported
            // threat.
            if (dmg > max) {
                this.attacker = attacker;
                max = dmg;
            }
            sum += attacker.getDamageDealt();
        }

        public void reset() {
            attacker = null;
            max = 0;
            sum = 0;
        }
    }

    private class FlockCheck implements Consumer<Flock> {
        private Ship ship;
        private FruitPersonality personality;
        private Flock flock;
        private float maxScore;

        @Override
        public void accept(Flock flock) {
            float score = 0;
            float dst = ship.getDistance(flock);
            // Distance term weighted by 20, with smoothstep edges 25 − 5 × paranoia and 15; size
            // adds 0.1 per unit.
            score += 20 * VectorUtil.smoothstep(25 - 5 * personality.getParanoia(), 15, dst);
            score += 0.1f * flock.getSize();

            if (score > maxScore) {
                this.flock = flock;
                maxScore = score;
            }
        }

        private void reset() {
            // Ship and personality are re-read on each check, so changes on the mind between
            // checks are picked up.
            ship = getObject().getShip();
            personality = getObject().getPersonality();
            maxScore = 0;
            flock = null;
        }

        public boolean check() {
            // Example: a full distance term of 20 plus size 60 (adding 6) scores 26, which passes
            // at bravery 0 (limit 25) but not at bravery 1 (limit 29).
            return maxScore > (25 + 4 * personality.getBravery());
        }
    }
}
