/*
 * Chooses a space station to patrol. Every station on the radar is scored once by distance, the
 * bot's curiosity and a random jitter, and the highest becomes patrol target and current target. A
 * sociable bot also radios the station and registers a patrol cooperation. The task fails when the
 * radar shows no station.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.ai.control.ship.common.radio.RadioMessageType;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.service.CooperationService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.context.ContextManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pick a station to patrol based on personality-based scoring.
 * Scores stations by distance, curiosity and a small random variance.
 */
public class PickPatrolStation extends LeafTask<BotMind> {

    @Override
    public Status execute() {
        Ship ship = getObject().getShip();
        FruitPersonality personality = getObject().getPersonality();

        List<StationScore> scores = new ArrayList<>();

        // Score all stations
        getObject().getRadar().forEachType(SpaceStation.class, station -> {
            scores.add(new StationScore(station, ship, personality));
        });

        // With no station the mind's targets and cooperation stay as they were.
        if (scores.isEmpty()) {
            return Status.FAILED;
        }

        // Sort by score (highest first)
        Collections.sort(scores);

        SpaceStation target = scores.getFirst().station;
        getObject().setPatrolTarget(target);
        getObject().setTarget(target);

        // Create cooperation and notify target (based on sociability)
        if (personality.getSociability() > 0.3f) {
            // 180 duration for station patrol
            ship.getRadio().transmit(RadioMessageType.PATROL_COOPERATION, target);
            // Reached only when sociability is above 0.3; this cooperation lasts 180, longer than
            // the 150 given to escorts.
            var service = ContextManager.getService(CooperationService.class);
            getObject().setCooperation(service.create(ship, CooperationType.PATROL, target, 180f));
        }

        return Status.SUCCEEDED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    // ─────────────────────────────────────────────────────────────────
    // Station scoring
    // ─────────────────────────────────────────────────────────────────

    private static class StationScore implements Comparable<StationScore> {
        private final SpaceStation station;
        private final float score;

        /**
         * Example: a station 200 away, for a bot with curiosity 0.8, scores 100 - 30 + 8 = 78,
         * plus a random amount between -5 and 5. Overall, each unit of distance moves the score by
         * -0.15 + 0.05 × curiosity.
         */
        private StationScore(SpaceStation station, Ship ship, FruitPersonality personality) {
            this.station = station;

            float dst = ship.getDistance(station);

            // Prefer closer stations
            float dstScore = 100f - (dst * 0.15f);

            // Small random variance
            float randomness = MathUtils.random(-5f, 5f);

            // Curiosity bonus: curious bots favour farther stations
            float curiosityBonus = personality.getCuriosity() * dst * 0.05f;

            // The random term is drawn once per station at construction. compareTo therefore sees
            // fixed scores throughout the sort, while separate runs can still pick differently
            // among near-equal stations.
            score = dstScore + randomness + curiosityBonus;
        }

        /**
         * The reversed comparison puts the highest score first.
         */
        @Override
        public int compareTo(StationScore other) {
            return Float.compare(other.score, score);
        }
    }
}
