/*
 * Steers toward the mind's loot item until it is gone. The task fails when the random time budget
 * runs out, no loot is set, the cargo predicate reports full, or the ship has spent over 5 s
 * within loader range without the item disappearing. A dead item means success. end always clears
 * the loot.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.scavenge;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.ReachTarget;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PositionProvider;

import java.util.function.Predicate;

public class LootItem extends ReachTarget {
    /**
     * With no loot, the steering aims at the ship's own position.
     */
    private final PositionProvider lootPosition = () -> {
        if (getObject().getLoot() != null) {
            return getObject().getLoot().getPosition();
        } else {
            return getObject().getShip().getPosition();
        }
    };
    private float maxLootTime;
    /**
     * Time in loader range adds up and is never reset when the ship leaves range.
     */
    private float inRangeTimer;
    private final Predicate<BotMind> cargoFullPredicate;

    public LootItem() {
        // By default, cargo is full when free capacity is zero or less.
        this(mind -> mind.getShip().getInventory().getFreeCapacity() <= 0);
    }

    public LootItem(Predicate<BotMind> cargoFullPredicate) {
        super(0.01f);
        this.cargoFullPredicate = cargoFullPredicate;
    }

    @Override
    public void start() {
        super.start();
        // Set after super.start so it replaces whatever target ReachTarget chose.
        steering.setTarget(lootPosition);
        inRangeTimer = 0f;
        // Each start gets a fresh budget of 15–30 s.
        maxLootTime = MathUtils.random(15f, 30f);
    }

    @Override
    public Task.Status execute() {
        maxLootTime -= getObject().getTimeStep();
        if (maxLootTime <= 0f) {
            return Task.Status.FAILED;
        }

        if (getObject().getLoot() == null) {
            return Task.Status.FAILED;
        }

        // The parent's status is ignored; only this method decides the result.
        super.execute();

        if (cargoFullPredicate.test(getObject())) {
            return Task.Status.FAILED;
        }

        if (getObject().getLoot().isDead()) {
            return Task.Status.SUCCEEDED;
        }

        Ship ship = getObject().getShip();
        if (ship.getDistance(getObject().getLoot()) <= ship.getCargoLoader().getRange()) {
            inRangeTimer += getObject().getTimeStep();
            // For example, with a 0.1 s step, the 51st tick in range pushes the timer past 5 and
            // fails.
            if (inRangeTimer > 5f) {
                return Task.Status.FAILED;
            }
        }

        return Task.Status.RUNNING;
    }

    @Override
    public void end() {
        // Clears the loot so later guards and weights do not reuse a finished item.
        getObject().setLoot(null);
        super.end();
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
