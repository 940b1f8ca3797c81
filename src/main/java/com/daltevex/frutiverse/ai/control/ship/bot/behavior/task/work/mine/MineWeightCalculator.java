/*
 * Scores how worthwhile mining is for a bot right now. Full cargo rules it out with negative
 * infinity. Otherwise the score multiplies a job factor, a health-and-greed factor and the best
 * nearby debris cluster rating, adds the mining need capped at 20, and halves the total when a
 * threat is detected. calculateWeight stores the mind's heat map before getBiggestCluster reads
 * it.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.mine;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.clustering.Cluster;
import com.daltevex.clustering.ClusteringBuilder;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.inventory.radar.HeatCell;
import com.daltevex.frutiverse.inventory.radar.HeatMap;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MineWeightCalculator implements WeightCalculator {
    private final BotMind mind;
    private HeatMap heatMap;

    public MineWeightCalculator(BotMind mind) {
        this.mind = mind;
    }

    @Override
    public float calculateWeight() {
        if (mind.hasFullCargo()) {
            return Float.NEGATIVE_INFINITY;
        }

        heatMap = mind.getHeatMap();

        float need = Math.min(mind.getNeeds().getMiningVal(), 20);
        float jobMult = mind.getJob().getType() == JobType.MINER ? 10 : 1;

        float hpRatio = mind.getShip().getHpPercents();

        // tanh keeps this factor between 0 and 2; a ratio of 1 with greed 0 gives tanh(0) + 1 = 1,
        // and more greed raises it.
        float hpMult = (float) Math.tanh(0.7 * hpRatio - 0.7 + 0.3 * mind.getPersonality().getGreed()) + 1;

        // Example: a miner with factor 1 and cluster rating 5 gets 50, adding need 20 makes 70,
        // and a threat halves that to 35.
        float weight = jobMult * hpMult * getBiggestCluster();
        weight += need;

        if (mind.getDetectedThreat() != null) {
            weight *= 0.5f;
        }

        return weight;
    }

    private int getBiggestCluster() {
        ClusteringBuilder<Debris> cb = new ClusteringBuilder<>(30, 1);
        mind.getRadar().forEachType(Debris.class, cb::add);
        List<Cluster<Debris>> clusters = cb.calculate();

        // Starts at -1 so that with no clusters the result clamps to 0; the AtomicInteger is a
        // holder the lambda can update.
        AtomicInteger clusterScore = new AtomicInteger(-1);
        clusters.forEach(cluster -> {
            HeatCell cell = heatMap.getCell(cluster.getCenter());
            // Each debris counts 10, up to 50, minus 2 per occupant and 2 per flock in the heat
            // cell at the cluster center; e.g. 3 debris with 2 occupants and 1 flock score 30 - 4
            // - 2 = 24.
            float score = MathUtils.clamp(cluster.size() * 10, 0, 50);
            score -= 2 * cell.getOccupants();
            score -= 2 * cell.getFlock();

            if (score > clusterScore.get()) {
                clusterScore.set((int) score);
            }
        });

        // Clamped to 0..5, so any cluster scoring 5 or more rates the same; the example above
        // gives 5.
        return MathUtils.clamp(clusterScore.get(), 0, 5);
    }
}
