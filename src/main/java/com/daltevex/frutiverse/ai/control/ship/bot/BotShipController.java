/*
 * Drives one bot ship: it links a fruit pilot to the ship, builds the bot's mind, behavior tree
 * and cooperation evaluator, and subscribes to the event bus. Each execute updates the fruit's
 * needs, runs the shared ship controller step, decays remembered attacker damage, and then checks
 * cooperation. Bus handlers record hits on this ship and reset the tree around respawns. dispose
 * must be called to unregister from the bus.
 */
package com.daltevex.frutiverse.ai.control.ship.bot;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotBehavior;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationEvaluator;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop.CooperationBranch;
import com.daltevex.frutiverse.ai.control.ship.common.ShipController;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.frutiverse.ai.control.ship.common.behavior.WaitForRespawn;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.SpawnFinished;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.SpawnRequest;
import com.daltevex.frutiverse.ai.control.ship.common.event.fight.DamageDealt;
import com.daltevex.frutiverse.ai.control.ship.common.radio.RadioMessage;
import com.daltevex.frutiverse.ai.fruit.Fruit;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.LoggerUtil;

import org.greenrobot.eventbus.Subscribe;

public class BotShipController extends ShipController {
    private final LevelService levelService = ContextManager.getService(LevelService.class);
    private final EventBusService busService = ContextManager.getEventBusService();
    private final BotMind mind;
    private final BotBehavior behavior;
    private final CooperationEvaluator cooperationEvaluator;


    public BotShipController(Ship ship, Fruit fruit) {
        super(ship);
        ship.setPilot(fruit);
        mind = new BotMind(ship, fruit);
        behavior = new BotBehavior(mind);
        cooperationEvaluator = new CooperationEvaluator(mind);
        busService.register(this);
    }

    @Override
    protected BehaviorTree<? extends ShipMind> getBehavior() {
        return behavior;
    }

    private static final long EXECUTE_WARN_THRESHOLD_MS = 4;
    @Override
    public void execute(float timeStep) {
        // Steps taking more than 4 whole milliseconds are logged; integer division drops
        // fractions, so 4.9 ms counts as 4 and is not logged.
        long start = System.nanoTime();
        mind.getNeeds().update(timeStep);
        super.execute(timeStep);
        updateAttackers(timeStep);
        updateCooperation(timeStep);

        long elapsedMs = (System.nanoTime() - start) / 1_000_000;
        if (elapsedMs > EXECUTE_WARN_THRESHOLD_MS) {
            LoggerUtil.getAiLogger().info(ship + " execute took " + elapsedMs + "ms");
        }
    }

    private void updateCooperation(float timeStep) {
        // An invalid cooperation is left before the evaluator runs; a true result from the
        // evaluator switches the tree to the cooperation branch.
        if (mind.isCooperating() && !mind.getCooperation().isValid()) {
            mind.clearCooperation();
        }
        if (cooperationEvaluator.update(timeStep)) {
            behavior.changeTask(CooperationBranch.class);
        }
    }

    private void updateAttackers(float timeStep) {
        // Each call lowers every attacker's damage by 100 per second, scaled by missing HP, but by
        // at least 1: timeStep 0.016 at 50% HP gives 0.8, which truncates to 0 and is raised to 1.
        // Cleanup then drops attackers at zero or dead.
        float baseChange = 100f * timeStep;
        float damagedRatio = 1.0f - ship.getHpPercents();
        float chng = baseChange * damagedRatio;
        long change = Math.max((long) chng, 1);
        mind.getAttackers().forEach(attacker -> attacker.changeDamageDealt(-change));
        mind.getAttackers().cleanup();
    }

    @Subscribe
    public void onRadioMessage(RadioMessage message) {
        ship.getRadio().receive(message);
    }

    @Subscribe
    public void onDamageDealt(DamageDealt hit) {
        if (hit.getTarget().equals(ship)) {
            mind.getAttackers().addDamage(hit.getSource(), hit.getDamage());
        }
    }

    @Subscribe
    public void onSpawnRequest(SpawnRequest req) {
        // Only a respawn of this ship parks the tree in WaitForRespawn and forgets who attacked
        // it.
        if (req.getShip().equals(ship) && req.isRespawn()) {
            behavior.changeTask(WaitForRespawn.class);
            mind.getAttackers().clear();
        }
    }

    @Subscribe
    public void onSpawnFinished(SpawnFinished finished) {
        if (finished.getShip().equals(ship)) {
            // Cancelling ends the tree, and BotBehavior.end resets it, so the bot starts its
            // decisions afresh after spawning.
            behavior.cancel();
        }
    }

    @Override
    public void dispose() {
        behavior.dispose();
        busService.unregister(this);
    }
}
