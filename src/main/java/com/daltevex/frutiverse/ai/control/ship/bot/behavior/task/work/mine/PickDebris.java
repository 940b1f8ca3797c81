/*
 * Chooses which debris a bot will mine. Each run refreshes the ship, radar and heat map fields,
 * which the inner DebrisScore reads while scoring every debris on the radar. It then sorts the
 * scores highest first and sets the best one as the mind's target, failing when the radar shows no
 * debris. Bots with sociability above 0.4 also announce the target by radio and register a mining
 * cooperation through CooperationService.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.mine;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.ai.control.ship.common.radio.RadioMessageType;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.inventory.radar.HeatCell;
import com.daltevex.frutiverse.inventory.radar.HeatMap;
import com.daltevex.frutiverse.inventory.radar.Radar;
import com.daltevex.frutiverse.service.CooperationService;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.utils.math.VectorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.ToString;

public class PickDebris extends LeafTask<BotMind> {
    private Ship ship;
    private Radar radar;
    private HeatMap heatMap;

    @Override
    public Status execute() {
        // These must be set before any DebrisScore is built, since its constructor computes the
        // score from them.
        ship = getObject().getShip();
        radar = ship.getRadar();
        heatMap = getObject().getHeatMap();

        List<DebrisScore> scores = new ArrayList<>();
        radar.forEachType(Debris.class, d -> scores.add(new DebrisScore(d)));

        if (scores.isEmpty()) {
            return Status.FAILED;
        }
        // compareTo is reversed, so the first element has the highest score.
        Collections.sort(scores);

        // target: debris
        Debris target = scores.getFirst().debris;
        getObject().setTarget(target);

        if (getObject().getPersonality().getSociability() > 0.4f) {
            // mine cooperation
            getObject().getShip().getRadio().transmit(RadioMessageType.MINE_COOPERATION, target);
            CooperationService service = ContextManager.getService(CooperationService.class);
            getObject().setCooperation(
                    service.create(getObject().getShip(), CooperationType.MINE, target, 290f));
        }

        return Status.SUCCEEDED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    @ToString(of = {"debris", "score"})
    private class DebrisScore implements Comparable<DebrisScore> {
        private final Debris debris;
        private final float score;

        private float mass;
        private float distance;
        private float flock;
        private float occupants;
        private float planetary;
        private float complexity;

        private float dstScl;
        private float planetaryScl;

        public DebrisScore(Debris debris) {
            this.debris = debris;
            score = calculate();
        }

        private float calculate() {
            if (debris.isDead()) {
                // Dead debris gets a very large negative value so it sorts last.
                return -Long.MAX_VALUE;
            }
            // Debris with fewer than 11 vertices scores just its vertex count and skips penalties
            // and scaling, e.g. 10 vertices score 10, which beats larger debris whose distance
            // scale has dropped to 0.
            if (debris.getVerticesCount() < 11) {
                return debris.getVerticesCount();
            }

            FruitPersonality personality = getObject().getPersonality();
            HeatCell cell = heatMap.getCell(debris.getPosition());

            float dstEdge = 250 + 10 * personality.getCuriosity();
            // Goes from 1 to 0 as distance passes from dstEdge to dstEdge + 20; curiosity moves
            // the edge, e.g. curiosity 1 gives 260 to 280.
            dstScl = 1 - VectorUtil.smoothstep(dstEdge, dstEdge + 20, debris.getDistance(ship));
            // Debris bound to a planet keeps only a thousandth of its score.
            planetaryScl = debris.getGravitySource() instanceof Planet ? 0.001f : 1;

            // Penalties for each flock and each occupant in the debris's heat cell: paranoia 0
            // costs 100 per flock, and sociability 0.4 costs 100 per occupant.
            flock = ((100 + 10 * personality.getParanoia()) * cell.getFlock());
            occupants = (120 - 50 * personality.getSociability()) * cell.getOccupants();

            // Each vertex adds 2000, e.g. 12 vertices give 24000.
            complexity = 2000 * debris.getVerticesCount();

            float baseScore = mass + complexity;

            // Penalties come off before scaling, so far or planet-bound debris shrinks toward 0,
            // and a crowded cell can push a score below zero.
            return (baseScore - flock - occupants) * dstScl * planetaryScl;
        }

        @Override
        public int compareTo(DebrisScore ds) {
            // The arguments are swapped against natural order so that sorting puts higher scores
            // first.
            return Float.compare(ds.score, score);
        }
    }
}
