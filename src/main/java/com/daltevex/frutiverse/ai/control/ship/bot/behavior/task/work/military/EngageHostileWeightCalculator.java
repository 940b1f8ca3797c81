/*
 * Scores how much the bot wants to engage. The score is negative infinity unless the ship has a
 * pilot and the radar shows at least one piloted ship whose pilot the relationship service rates
 * hostile to ours. Otherwise it is a personality-based score, raised when a threat has been
 * detected and scaled down as health drops.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.fruit.Fruit;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.service.RelationshipLevel;
import com.daltevex.frutiverse.service.RelationshipService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;
import com.daltevex.gamecore.context.ContextManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class EngageHostileWeightCalculator implements WeightCalculator {
    private final BotMind mind;
    private final RelationshipService relationshipService;

    public EngageHostileWeightCalculator(BotMind mind) {
        this.mind = mind;
        this.relationshipService = ContextManager.getService(RelationshipService.class);
    }

    @Override
    public float calculateWeight() {
        Fruit myFruit = mind.getShip().getPilot();
        if (myFruit == null) return Float.NEGATIVE_INFINITY;

        // AtomicBoolean serves as a mutable holder the lambda can set; once it is true, the
        // remaining radar ships are skipped.
        AtomicBoolean hasHostile = new AtomicBoolean(false);

        mind.getRadar().forEachType(Ship.class, other -> {
            if (hasHostile.get() || other.getPilot() == null) return;

            RelationshipLevel level = relationshipService.getRelationshipLevel(myFruit, other.getPilot());
            if (level.isHostile()) {
                hasHostile.set(true);
            }
        });

        if (!hasHostile.get()) {
            return Float.NEGATIVE_INFINITY;
        }

        FruitPersonality p = mind.getPersonality();
        // Example: fighter 1, aggressiveness 0.5, bravery 0 and a detected threat give
        // 15+10+4+0+10 = 39; with hpPercents 0.5 the factor is 0.75, giving 29.25.
        float weight = 15f;

        weight += p.getFighter() * 10f;
        weight += p.getAggressiveness() * 8f;
        weight += p.getBravery() * 5f;

        if (mind.getDetectedThreat() != null) {
            weight += 10f;
        }

        float hpMult = mind.getShip().getHpPercents();
        // The factor runs from 0.5 at hpPercents 0 to 1 at hpPercents 1, so low health halves the
        // weight at most within that range.
        weight *= (0.5f + 0.5f * hpMult);

        return weight;
    }
}
