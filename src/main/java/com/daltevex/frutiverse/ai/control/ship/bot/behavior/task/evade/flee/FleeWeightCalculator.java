/*
 * Scores the urge to flee. Each non-sticker attacker within fledDistance adds 60 minus bravery and
 * fighter terms, faded by a tanh of how far inside that radius it is. Only when that sum is
 * nonzero is a damage term of -15 × bravery × lost HP fraction added.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.Attacker;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.Attackers;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

import java.util.concurrent.atomic.AtomicReference;

public class FleeWeightCalculator implements WeightCalculator {

    private final BotMind mind;
    /**
     * The same radius Flee uses to decide it has escaped.
     */
    private float fledDistance;

    public FleeWeightCalculator(BotMind mind, float fledDistance) {
        this.mind = mind;
        this.fledDistance = fledDistance;
    }

    @Override
    public float calculateWeight() {
        float weight = 0;
        weight += getAttackersWeight();
        return weight;
    }

    private float getAttackersWeight() {
        FruitPersonality personality = mind.getPersonality();
        Attackers attackers = mind.getAttackers();
        float damage = 1 - mind.getShip().getHpPercents();
        // Bravery 1 at 60% HP gives -6.
        float damageWeight = -1.5f * personality.getBravery() * 10 * damage;
        // Used only as a mutable holder the lambda can update.
        AtomicReference<Float> attackersWeight = new AtomicReference<>(0f);
        attackers.forEach(attacker -> {
            attackersWeight.getAndUpdate(v -> v + getAttackerWeight(attacker));
        });
        // An exactly zero sum means no attacker counted, so the damage term is dropped too.
        if (attackersWeight.get() == 0f) {
            // no relevant attackers (too far or stickers)
            return 0f;
        }
        return damageWeight + attackersWeight.get();
    }

    private float getAttackerWeight(Attacker attacker) {
        if (attacker.getAttacker().hasObjectType(Sticker.class)) {
            return 0f;
        }
        float dst = attacker.getAttacker().getDistance(mind.getShip());
        if (dst > fledDistance) {
            return 0f;
        }
        FruitPersonality personality = mind.getPersonality();
        // At the boundary tanh(0) gives 0.5; 3 units inside gives about 0.9975, so weight jumps
        // from 0 to half just within the radius.
        float dstMult = (float) (0.5f * Math.tanh(-dst + fledDistance) + 0.5f);
        // Bravery 2 and fighter 1 give 60 - 4 - 2 = 54.
        float attackerCoef = 60 + -2 * personality.getBravery() + -2 * personality.getFighter();
        return attackerCoef * dstMult;
    }

}
