/*
 * Picks a ship of the bot's own fraction to escort. Every such ship on the radar is scored by
 * distance, the bot's loyalty and the ship's cargo, and the top one becomes both patrol target and
 * current target. A sociable bot also radios the target and registers a patrol cooperation through
 * the CooperationService. The task fails only when the radar shows no other ship of the same
 * fraction.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.ai.control.ship.common.radio.RadioMessageType;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.service.CooperationService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Select a bot to escort based on personality-based scoring.
 * Prefers faction members that are closer and carry more cargo.
 */
public class PickEscortTarget extends LeafTask<BotMind> {

    @Override
    public Status execute() {
        Ship ship = getObject().getShip();
        FruitPersonality personality = getObject().getPersonality();

        List<EscortScore> candidates = new ArrayList<>();

        getObject().getRadar().forEachType(Ship.class, other -> {
            // The equals check keeps the bot from picking itself if the radar reports its own
            // ship.
            if (other.getFraction() == ship.getFraction() && !other.equals(ship)) {
                candidates.add(new EscortScore(other, ship, personality));
            }
        });

        // On failure the patrol target, target and cooperation are left as they were.
        if (candidates.isEmpty()) {
            return Status.FAILED;
        }

        // compareTo reverses the order, so the highest score comes first; the sort is stable, so
        // equal scores keep radar order.
        Collections.sort(candidates);
        Ship target = candidates.getFirst().target;

        getObject().setPatrolTarget(target);
        getObject().setTarget(target);

        // Create cooperation and notify target (based on sociability)
        if (personality.getSociability() > 0.3f) {
            // 150 duration for escort
            ship.getRadio().transmit(RadioMessageType.PATROL_COOPERATION, target);
            // Reached only when sociability is strictly above 0.3, so at exactly 0.3 the bot
            // escorts without a radio message or cooperation; the new cooperation lasts 150.
            var service = ContextManager.getService(CooperationService.class);
            getObject().setCooperation(service.create(ship, CooperationType.PATROL, target, 150f));
        }

        return Status.SUCCEEDED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    // ─────────────────────────────────────────────────────────────────
    // Escort scoring
    // ─────────────────────────────────────────────────────────────────

    private static class EscortScore implements Comparable<EscortScore> {
        private final Ship target;
        private final float score;

        /**
         * Example: a ship 100 away holding 3 items, for a bot of loyalty 0.5, scores 80 - 20 + 5 +
         * 6 = 71. The distance term hits zero at 400 and keeps falling below it.
         */
        private EscortScore(Ship target, Ship myShip, FruitPersonality personality) {
            this.target = target;

            float dst = myShip.getDistance(target);

            // Prefer closer targets
            float dstScore = 80f - (dst * 0.2f);

            // Loyal bots get a flat escort bonus
            float loyaltyBonus = personality.getLoyalty() * 10f;

            // Prefer targets with more cargo
            float cargoBonus = target.getInventory().getItemsCount() * 2;

            score = dstScore + loyaltyBonus + cargoBonus;
        }

        @Override
        public int compareTo(EscortScore other) {
            return Float.compare(other.score, score);
        }
    }
}
