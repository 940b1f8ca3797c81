/*
 * A weighted selector over seven tactics that all share one OpponentData instance. start binds
 * that data to the mind's ship, target and attackers, plus a new charge controller, and forces an
 * immediate aim prediction. Each run counts down an escape grace period. It fails when the target
 * is dead, the bot's own ship is dead, or the target has escaped. Otherwise it refreshes the
 * shared data, sets the firing state and lets the selector run the chosen tactic. Failure here
 * fails DogFight's sequence, which ends the repeat.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.EnergyChargeController;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic.BoomAndZoomTactic;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic.BrawlTactic;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic.EvasionTactic;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic.JoustingTactic;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic.OrbitFightTactic;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic.PursuitTactic;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic.RepositionTactic;
import com.daltevex.gamecore.ai.behavior.DynamicWeightSelector;

public class ExecuteAttack extends DynamicWeightSelector<BotMind> {
    /**
     * Created once and reused across fights; each tactic reads it after run refreshes it, so it
     * must be updated before super.run.
     */
    private final OpponentData data = new OpponentData();
    private EnergyChargeController chargeController;
    private float escapeDelay;

    public ExecuteAttack(BotMind mind) {
        addChildToTask(new BoomAndZoomTactic(data, mind));
        addChildToTask(new OrbitFightTactic(data, mind));
        addChildToTask(new PursuitTactic(data, mind));
        addChildToTask(new JoustingTactic(data, mind));
        addChildToTask(new EvasionTactic(data, mind));
        addChildToTask(new BrawlTactic(data, mind));
        addChildToTask(new RepositionTactic(data, mind));
    }

    @Override
    public void start() {
        // A new controller per start, so charging state does not carry over from a previous fight.
        chargeController = new EnergyChargeController(getObject());
        data.setSource(getObject().getShip());
        data.setTarget(getObject().getTarget());
        data.setChargeController(chargeController);
        data.setAttackers(getObject().getAttackers());
        // Passing true makes the aim prediction recompute on this first update instead of waiting
        // for the targeting delay.
        data.update(true);
        // Escape cannot be judged until this random 2 to 6 time units have passed.
        escapeDelay = MathUtils.random(2f, 6f);
        super.start();
    }

    @Override
    public void run() {
        // Decremented every tick, even after it goes negative; only its sign matters to
        // targetEscaped.
        escapeDelay -= getObject().getTimeStep();
        if (data.getTarget().isDead()) {
            fail();
            return;
        }
        // While the bot's own ship is dead, the escape check is skipped and the attack fails.
        if (!data.getSource().isDead() && !targetEscaped()) {
            data.update();
            handleFire();
            super.run();
        } else {
            fail();
        }
    }

    private void handleFire() {
        // Weapon group 1 fires only while the controller is not charging; check is also called
        // inside data.update, so it runs twice per tick.
        boolean charge = chargeController.check();
        getObject().toggleWeaponGroup(1, !charge);
    }

    private boolean targetEscaped() {
        if (escapeDelay > 0) {
            return false;
        }
        // Example: aggressiveness 2 gives an escape distance of 35 + 14 = 49.
        return getObject().getShip().getDistance(data.getTarget()) >
                35 + 7 * getObject().getPersonality().getAggressiveness();
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
