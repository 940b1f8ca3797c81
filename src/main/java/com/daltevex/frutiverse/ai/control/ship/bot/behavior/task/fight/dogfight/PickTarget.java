/*
 * Chooses the mind's target among its current attackers. Each attacker is scored from the damage
 * it has dealt, its closeness, how damaged it is and the pilots' relationship. The highest score
 * wins, and on a tie the first one iterated is kept. The mind's target is set even when none is
 * found (null). The task fails in that case, which stops DogFight's sequence.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.Attacker;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.service.RelationshipService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.context.ContextManager;

public class PickTarget extends LeafTask<BotMind> {
    private final RelationshipService relationshipService = ContextManager.getService(RelationshipService.class);
    private TargetObject target;
    private float bestScore;

    @Override
    public Status execute() {
        // Reset each run so a stale pick from an earlier execution is not kept; fields are used
        // because the lambda cannot assign locals.
        target = null;
        bestScore = Float.NEGATIVE_INFINITY;
        Ship source = getObject().getShip();
        final float startingHp = source.getStartingHp();
        getObject().getAttackers().forEachShip(attacker -> {
            float score = scoreAttacker(attacker, source, startingHp);
            if (score > bestScore) {
                bestScore = score;
                // Assumes every attacker object is both a Ship and a TargetObject.
                target = (TargetObject) attacker.getAttacker();
            }
        });
        getObject().setTarget(target);
        return target != null ? Status.SUCCEEDED : Status.FAILED;
    }

    private float scoreAttacker(Attacker attacker, Ship source, float startingHp) {
        // Damage is measured in multiples of the bot's starting HP and later capped at 2.
        float damageNorm = attacker.getDamageDealt() / startingHp;
        Ship attackerShip = (Ship) attacker.getAttacker();
        // Flooring the distance at 0.1 caps the proximity term at 2.5.
        float distance = Math.max(source.getDistance(attackerShip), 0.1f);
        float targetHpRatio = attackerShip.getHpPercents();
        float relationshipFactor = 0.0f;
        if (source.getPilot() != null && attackerShip.getPilot() != null) {
            float rel = relationshipService.getRelationship(source.getPilot(), attackerShip.getPilot());
            // Better relations lower the score: a relationship of 50 gives -0.5, contributing
            // -0.075.
            relationshipFactor = -rel / 100.0f;
        }
        // Example: damage 0.5, distance 10, attacker at 60% health and relationship -20 give 0.175
        // + 0.025 + 0.1 + 0.03 = 0.33.
        float score =
                Math.min(damageNorm, 2.0f) * 0.35f +
                        (1.0f / distance) * 0.25f +
                        (1.0f - targetHpRatio) * 0.25f +
                        relationshipFactor * 0.15f;
        return score;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
