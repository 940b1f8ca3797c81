/*
 * Scavenging: fly to the scavenge position, then loot items within 20. The weight is negative
 * infinity with full cargo and 150 when loot is already known, with that loot's position becoming
 * the scavenge position. Otherwise it comes from clustering loadable radar items.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.scavenge;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.clustering.Cluster;
import com.daltevex.clustering.ClusteringBuilder;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.inventory.CargoLoader;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

import java.util.List;

public class Scavenge extends Sequence<BotMind> implements WeightCalculator {
    private final BotMind mind;

    public Scavenge(BotMind mind) {
        super(new ReachLocation(), new LootItems(20f));
        this.mind = mind;
    }

    @Override
    public float calculateWeight() {
        if (mind.hasFullCargo()) {
            return Float.NEGATIVE_INFINITY;
        }

        if (mind.getLoot() != null) {
            mind.setScavengePos(mind.getLoot().getPosition());
            return 150f;
        }

        return calculateCluster();
    }

    private float calculateCluster() {
        CargoLoader loader = mind.getShip().getCargoLoader();
        ClusteringBuilder<ItemObject> cb = new ClusteringBuilder<>(10f, 2);
        mind.getRadar().forEachType(ItemObject.class, item -> {
            if (loader.isAllowedToLoad(item)) {
                cb.add(item);
            }
        });
        List<Cluster<ItemObject>> clusters = cb.calculate();

        // With no clusters the weight is 0 and the scavenge position is left unchanged.
        if (clusters.isEmpty()) {
            return 0f;
        } else {
            // Uses the first cluster in the order the builder returns.
            Cluster<ItemObject> cluster = clusters.get(0);
            // Example: greed 0.5 gives 20.75 per item; size 4 gives 83 (size is capped at 10).
            // Curiosity 0.5 costs 0.75 per unit of distance, so 40 away subtracts 30, giving 53.
            float weight = (20f + 1.5f * mind.getPersonality().getGreed()) * MathUtils.clamp(cluster.size(), 0, 10);
            weight -= (1f - 0.5f * mind.getPersonality().getCuriosity()) * mind.getShip().getDistance(cluster.getCenter());
            mind.setScavengePos(cluster.getCenter());
            float inventoryScale = mind.getShip().getInventoryCapacityPercent();
            // Scaling comes last, so it also scales the distance penalty; in the example, 0.8
            // turns 53 into 42.4.
            weight *= inventoryScale;
            return weight;
        }
    }
}
