/*
 * Chooses roam targets on a 50-unit grid. Each call refreshes the per-cell firefly and debris
 * counts, then scans the 7×7 cells around the firefly. It keeps the cells whose centres lie in a
 * ring from 15% to 78% of the roam radius and picks the lowest-scoring one. That cell is reserved,
 * so later picks before the next refresh count it as occupied. When no cell falls in the ring, a
 * random point in the same ring is used, with no reservation.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior.task.roam;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.gamecore.utils.RandomGenerator;

import java.util.HashMap;
import java.util.Map;

class RoamCellPicker {
    private static final float CELL_SIZE = 50;
    private static final float CACHE_DURATION = 0.005f;
    private static final int SEARCH_CELL_RADIUS = 3;
    private static final float FIREFLY_SCORE = 400;
    private static final float DEBRIS_SCORE = 6;
    private static final float DISTANCE_SCORE = 12;
    private static final int MAX_DEBRIS_SCORE_COUNT = 20;

    private final Map<Long, RoamCellStats> cells = new HashMap<>();
    private final Map<Long, Integer> reservations = new HashMap<>();
    private final Vector2 candidateCenter = new Vector2();

    private SolarSystem level;
    private float cacheTime = -CACHE_DURATION;

    void pickTarget(SolarSystem level, Firefly firefly, float roamRadius, Vector2 roamTarget, RandomGenerator rng) {
        refresh(level);

        float minRadius = roamRadius * 0.15f;
        float maxRadius = roamRadius * 0.78f;
        float minRadius2 = minRadius * minRadius;
        float maxRadius2 = maxRadius * maxRadius;

        int fireflyCellX = cell(firefly.getPosition().x);
        int fireflyCellY = cell(firefly.getPosition().y);
        long bestKey = 0;
        int bestX = 0;
        int bestY = 0;
        float bestScore = Float.MAX_VALUE;

        // Lower score is better: avoid crowded cells, prefer debris and nearby cells
        for (int x = fireflyCellX - SEARCH_CELL_RADIUS; x <= fireflyCellX + SEARCH_CELL_RADIUS; x++) {
            for (int y = fireflyCellY - SEARCH_CELL_RADIUS; y <= fireflyCellY + SEARCH_CELL_RADIUS; y++) {
                candidateCenter.set(cellCenter(x), cellCenter(y));
                float radius2 = candidateCenter.len2();
                if (radius2 < minRadius2 || radius2 > maxRadius2) {
                    continue;
                }

                long key = key(x, y);
                RoamCellStats stats = cells.get(key);
                int fireflies = stats == null ? 0 : stats.fireflies;
                int debris = stats == null ? 0 : stats.debris;
                int reservationCount = reservations.getOrDefault(key, 0);
                float distance = firefly.getPosition().dst(candidateCenter);

                // Example: a cell with one firefly and three debris at distance 100 scores 400 -
                // 18 + 24 = 406, while an empty cell at distance 150 scores 36. Occupancy
                // therefore outweighs distance, and debris credit caps at 20 pieces (120).
                float score = (fireflies + reservationCount) * FIREFLY_SCORE
                    - Math.min(debris, MAX_DEBRIS_SCORE_COUNT) * DEBRIS_SCORE
                    + distance / CELL_SIZE * DISTANCE_SCORE;

                if (score < bestScore) {
                    bestScore = score;
                    bestKey = key;
                    bestX = x;
                    bestY = y;
                }
            }
        }

        // The score is still at the sentinel only when every scanned cell lay outside the ring.
        if (bestScore == Float.MAX_VALUE) {
            pickRandomBandTarget(roamRadius, roamTarget, rng);
            return;
        }

        reservations.put(bestKey, reservations.getOrDefault(bestKey, 0) + 1);
        // The target is the cell's lower corner plus rng.random(CELL_SIZE) on each axis, spreading
        // fireflies within the chosen cell.
        roamTarget.set(bestX * CELL_SIZE + rng.random(CELL_SIZE), bestY * CELL_SIZE + rng.random(CELL_SIZE));
    }

    // Rebuilds the per-cell counts when the level changes or the cache has expired
    private void refresh(SolarSystem currentLevel) {
        float now = GdxAI.getTimepiece().getTime();
        // now >= cacheTime also forces a rebuild if time moves backwards. The initial null level
        // and the cacheTime of -CACHE_DURATION make the first call rebuild.
        if (currentLevel == level && now >= cacheTime && now - cacheTime < CACHE_DURATION) {
            return;
        }

        level = currentLevel;
        cacheTime = now;
        cells.clear();
        reservations.clear();

        level.forEachType(Firefly.class, firefly -> stats(firefly.getPosition()).fireflies++);
        level.forEachType(Debris.class, debris -> stats(debris.getPosition()).debris++);
    }

    private RoamCellStats stats(Vector2 position) {
        return cells.computeIfAbsent(key(cell(position.x), cell(position.y)), k -> new RoamCellStats());
    }

    private int cell(float coordinate) {
        // floor, not truncation, so -10 maps to cell -1 rather than 0.
        return MathUtils.floor(coordinate / CELL_SIZE);
    }

    private float cellCenter(int cell) {
        return (cell + 0.5f) * CELL_SIZE;
    }

    // Packs both cell coordinates into one long: x in the high bits, y in the low bits
    private long key(int x, int y) {
        // Masking y stops a negative y from sign-extending into the x bits.
        return (((long) x) << 32) ^ (y & 0xffffffffL);
    }

    private void pickRandomBandTarget(float roamRadius, Vector2 roamTarget, RandomGenerator rng) {
        float distance = rng.random(roamRadius * 0.15f, roamRadius * 0.78f);
        roamTarget.set(distance, 0).rotateRad(rng.randomAngleRad());
    }
}
