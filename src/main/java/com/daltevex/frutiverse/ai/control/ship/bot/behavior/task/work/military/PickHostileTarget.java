/*
 * Chooses a hostile ship to raid. A single radar pass sorts piloted ships into friendly-or-allied
 * and hostile, using the RelationshipService. Each hostile is then scored by distance, missing
 * health, whether a friendly is near it, and the bot's aggression and fighter traits. The top
 * scorer becomes raid target and current target, and with no hostile the task fails and sets
 * nothing.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.fruit.Fruit;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.service.RelationshipLevel;
import com.daltevex.frutiverse.service.RelationshipService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Select a hostile ship to raid based on distance, vulnerability, nearby friendlies and personality.
 */
public class PickHostileTarget extends LeafTask<BotMind> {

    /**
     * Looked up once when the task is constructed, not on every execute.
     */
    private final RelationshipService relationshipService =
            ContextManager.getService(RelationshipService.class);

    @Override
    public Status execute() {
        Ship ship = getObject().getShip();
        Fruit myFruit = ship.getPilot();
        FruitPersonality personality = getObject().getPersonality();

        List<Ship> friendlies = new ArrayList<>();
        List<Ship> hostileShips = new ArrayList<>();

        // Collect all ships and classify by relationship
        getObject().getRadar().forEachType(Ship.class, other -> {
            // Pilotless ships have no relationship to look up and are skipped; ships that are
            // neither friendly nor hostile match neither branch and are ignored.
            if (other.getPilot() == null) return;

            RelationshipLevel level = relationshipService.getRelationshipLevel(myFruit, other.getPilot());

            if (level.isFriendlyOrAlly()) {
                friendlies.add(other);
            } else if (level.isHostile()) {
                hostileShips.add(other);
            }
        });

        // Score only after all friendlies are known
        List<HostileScore> hostiles = new ArrayList<>();
        // Each HostileScore checks the whole friendlies list, so this loop does up to hostiles ×
        // friendlies distance checks.
        for (Ship hostile : hostileShips) {
            hostiles.add(new HostileScore(hostile, ship, friendlies, personality));
        }

        if (hostiles.isEmpty()) {
            return Status.FAILED;
        }

        // The reversed compareTo puts the highest score first; ties keep radar order.
        Collections.sort(hostiles);
        Ship target = hostiles.getFirst().hostile;

        getObject().setRaidTarget(target);
        getObject().setTarget(target);

        return Status.SUCCEEDED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    // ─────────────────────────────────────────────────────────────────
    // Hostile scoring
    // ─────────────────────────────────────────────────────────────────

    private static class HostileScore implements Comparable<HostileScore> {
        private final Ship hostile;
        private final float score;

        /**
         * Example: a hostile 50 away at 0.25 health with a friendly 40 from it, for aggressiveness
         * 0.4 and fighter 0.6, scores 85 + 15 + 20 + 5 = 125. Health is used as a 0-to-1 fraction,
         * so a target at full health adds nothing.
         */
        private HostileScore(Ship hostile, Ship myShip, List<Ship> friendlies, FruitPersonality personality) {
            this.hostile = hostile;

            float dst = myShip.getDistance(hostile);

            // Prefer closer targets
            float dstScore = 100f - (dst * 0.3f);

            // Prefer vulnerable targets (low HP)
            float hpScore = (1f - hostile.getHpPercents()) * 20f;

            // Prefer targets with a friendly ship nearby
            float friendlyBonus = 0f;
            // One friendly closer than 60 to the hostile is enough. The bonus is a flat 20 and
            // does not grow with more friendlies, hence the early break.
            for (Ship friendly : friendlies) {
                if (friendly.getDistance(hostile) < 60f) {
                    friendlyBonus = 20f;
                    break;
                }
            }

            // Aggressive bots prefer raiding, fighters get bonus
            float aggressionBonus = personality.getAggressiveness() * 5f + personality.getFighter() * 5f;

            score = dstScore + hpScore + friendlyBonus + aggressionBonus;
        }

        @Override
        public int compareTo(HostileScore other) {
            return Float.compare(other.score, score);
        }
    }
}
