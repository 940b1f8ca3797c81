/*
 * Keeps a bot mining its current target while the ship stays within maxDistance of it. The run
 * guard compares that distance, and the wrapped branch pairs a weapon-control task with a movement
 * task that keeps distance. The weapon task shares the outer mine and acc fields, which switch
 * weapon group 2 between firing bursts and pauses. It also reads the charge controller that start
 * builds, so start must run before the weapon task executes. Every tenth weapon tick it scans the
 * radar for a loadable item and hands the first one found to the mind as loot.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.mine;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.branch.RandomSelector;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.EnergyChargeController;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.KeepDistance;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.UntilFinishedParallel;

public class ExecuteMining extends GuardedDecorator<BotMind> {
    private final float maxDistance;
    /**
     * Built anew in start from the mind and read by ControlMiningWeapons, so it is null until
     * start has run.
     */
    private EnergyChargeController chargeController;

    /**
     * Shared with the weapon task: mine says whether the current phase fires, and acc counts down
     * the seconds left in that phase.
     */
    private boolean mine;
    private float acc;

    public ExecuteMining(float maxDistance) {
        this.maxDistance = maxDistance;
        UntilFinishedParallel<BotMind> branch = new UntilFinishedParallel<>();
        branch.addChild(new ControlMiningWeapons());
        branch.addChild(new Movement());
        setRunGuard(new TooFarGuard());
        setTask(branch);
    }

    @Override
    public void start() {
        super.start();
        chargeController = new EnergyChargeController(getObject());
    }

    private class ControlMiningWeapons extends LeafTask<BotMind> {
        private float duration;
        private int lootCheckCounter;

        @Override
        public void start() {
            // Whole-second limit of 15 to 25 on the whole attempt; when it runs out the task
            // fails.
            duration = MathUtils.random(15, 25);
            // Every attempt opens with a firing phase of 4 to 6 seconds, with group 1 switched off
            // and group 2 set on.
            acc = MathUtils.random(4f, 6f);
            mine = true;
            lootCheckCounter = 0;
            getObject().toggleWeaponGroup(1, false);
            getObject().toggleWeaponGroup(2, mine);
        }

        @Override
        public Status execute() {
            duration = duration - getObject().getTimeStep();
            acc = acc - getObject().getTimeStep();
            if (duration <= 0) {
                return Status.FAILED;
            }
            // Stops once free cargo capacity falls to a greed-dependent reserve: greed 0 stops at
            // 6 or less, greed 1 at 4 or less.
            if (getObject().getShip().getInventory().getFreeCapacity() <= 6 - 2 * getObject().getPersonality().getGreed()) {
                return Status.FAILED;
            }

            // A firing phase that ends is followed by a pause of 2 to 5 seconds, and a pause that
            // ends is followed by 4 to 6 seconds of firing; acc is picked before mine flips, so
            // the range matches the phase that is ending.
            if (acc < 0) {
                acc = mine ? MathUtils.random(2f, 5f) : MathUtils.random(4f, 6f);
                mine = !mine;
            }

            // mine only if have acc and have enough energy for weapons
            getObject().toggleWeaponGroup(2, !chargeController.check() && mine);

            lootCheckCounter++;
            // The radar scan runs only on every tenth tick, first on tick 10; finding loot ends
            // mining with success so the loot task that follows in Mine can take it.
            if (lootCheckCounter % 10 == 0) {
                if (checkForLoot()) {
                    return Status.SUCCEEDED;
                }
            }

            TargetObject target = getObject().getTarget();
            // This comes after the loot scan, so on a scan tick a found item still succeeds even
            // if the target is dead.
            if (target.isDead()) {
                return Status.FAILED;
            }

            return Status.RUNNING;
        }

        @Override
        public void end() {
            // Group 2 is switched off whatever status the task ends with, so firing does not
            // outlast it.
            getObject().toggleWeaponGroup(2, false);
        }

        @Override
        protected Task<BotMind> copyTo(Task<BotMind> task) {
            return null;
        }
    }

    /**
     * The one-element array is a flag the lambda can write; once it is set, later radar items are
     * skipped, so only the first item the cargo loader accepts becomes loot.
     */
    private boolean checkForLoot() {
        Ship ship = getObject().getShip();
        boolean[] found = {false};
        ship.getRadar().forEachCloseType(ItemObject.class, item -> {
            if (!found[0] && ship.getCargoLoader().isAllowedToLoad(item)) {
                found[0] = true;
                getObject().setLoot(item);
            }
        });
        return found[0];
    }

    private static class Movement extends RandomSelector<BotMind> {
        public Movement() {
            super(new KeepDistance(2));
        }
    }

    /**
     * Succeeds only while the ship is strictly closer than maxDistance to the target; at exactly
     * maxDistance it fails.
     */
    private class TooFarGuard extends LeafTask<BotMind> {
        @Override
        public Status execute() {
            TargetObject target = getObject().getTarget();
            return getObject().getShip().getDistance(target) < maxDistance ? Status.SUCCEEDED : Status.FAILED;
        }

        @Override
        protected Task<BotMind> copyTo(Task<BotMind> task) {
            return null;
        }
    }

}
