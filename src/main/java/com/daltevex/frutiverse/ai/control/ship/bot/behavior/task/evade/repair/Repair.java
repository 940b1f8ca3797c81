/*
 * Sequence that sends a damaged bot to repair: it picks the nearest station, cruises to it, docks,
 * then stays docked until repaired, and each step must succeed before the next runs. Its weight
 * rises with missing hit points and falls by 100 for each attacking ship. end undocks the bot
 * however the sequence stopped, and dispose releases the docking task.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.repair;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.CruiseReachTarget;
import com.daltevex.frutiverse.ai.control.ship.common.behavior.dock.DockingTask;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class Repair extends Sequence<BotMind> implements WeightCalculator, Disposable {
    private final BotMind mind;
    /**
     * Kept as a field so dispose can release it.
     */
    private final DockingTask<BotMind> dock;

    public Repair(BotMind mind) {
        this.mind = mind;
        dock = new DockingTask<>(60);
        addChild(new PickStation());
        addChild(new CruiseReachTarget(10));
        addChild(dock);
        addChild(new WaitForRepair());
    }

    @Override
    public void end() {
        super.end();
        getObject().undock();
    }

    @Override
    public float calculateWeight() {
        FruitPersonality personality = mind.getPersonality();
        float dmg = 1 - mind.getShip().getHpPercents();
        // Example: 40% hit points gives dmg 0.6; with paranoia 1 and bravery 0 the weight is 250 ×
        // 0.6 × 1.2 = 180. One attacker lowers it to 80, and two attackers give -20, which is
        // raised to 1.
        float weight = 250 * dmg * (1 + .2f * personality.getParanoia() + .1f * personality.getBravery());
        int attackerCount = mind.getAttackers().getShipsCount();
        if (attackerCount > 0) {
            weight -= 100 * attackerCount;
        }
        // The floor of 1 keeps the weight positive even when heavy damage is outweighed by
        // attackers.
        return Math.max(weight, 1f);
    }

    @Override
    public void dispose() {
        dock.dispose();
    }
}
