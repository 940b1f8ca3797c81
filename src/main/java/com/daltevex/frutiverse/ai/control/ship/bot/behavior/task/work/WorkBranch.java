/*
 * Weighted selector holding the work activities a bot can choose from, filled once at construction
 * according to the job type of its mind. Each child supplies its own weight calculator, and the
 * selector base class chooses the child stored in taskToRun. On start the branch publishes an
 * event on the bus naming the ship, the bot and the chosen child's class. The branch itself always
 * offers a constant weight of 10 to whatever selector holds it.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military.EngageHostile;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military.InitiateEscort;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military.Patrol;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military.WatchTradeRoute;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.mine.Mine;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.raid.Raid;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.scavenge.Scavenge;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.sell.SellCargo;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade.Trade;
import com.daltevex.frutiverse.ai.control.ship.bot.event.BotRunningTask;
import com.daltevex.gamecore.ai.behavior.DynamicWeightSelector;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

public class WorkBranch extends DynamicWeightSelector<BotMind> implements WeightCalculator {
    /**
     * Event bus taken from the global context at construction and used only to publish the
     * running-task event.
     */
    private final EventBusService busService = ContextManager.getEventBusService();
    private final BotMind mind;

    public WorkBranch(BotMind mind) {
        this.mind = mind;
        addTasks();
    }

    /**
     * The job type is read only once, here, so a later change of job does not rebuild the
     * children; a type with no matching case adds none. SellCargo is added for every listed job,
     * and Scavenge for all of them except MILITARY.
     */
    private void addTasks() {
        switch (mind.getJob().getType()) {
            case FREELANCER:
                addChildToTask(new Mine(mind));
                addChildToTask(new Scavenge(mind));
                addChildToTask(new SellCargo(mind));
                addChildToTask(new Trade(mind));
                addChildToTask(new Raid(mind));
                break;
            case TRADER:
            case HAULER:
            case DIPLOMAT:
                addChildToTask(new Scavenge(mind));
                addChildToTask(new SellCargo(mind));
                addChildToTask(new Trade(mind));
                break;
            case MINER:
                addChildToTask(new Mine(mind));
                addChildToTask(new Scavenge(mind));
                addChildToTask(new SellCargo(mind));
                break;
            case MILITARY:
                addChildToTask(new Patrol(mind));
                addChildToTask(new WatchTradeRoute(mind));
                addChildToTask(new InitiateEscort(mind));
                addChildToTask(new EngageHostile(mind));
                addChildToTask(new SellCargo(mind));
                break;
            case PIRATE:
                addChildToTask(new Raid(mind));
                addChildToTask(new Scavenge(mind));
                addChildToTask(new SellCargo(mind));
                break;
        }
    }

    @Override
    public void start() {
        // taskToRun is read only after super.start has run, so the event names the child chosen
        // for this run.
        super.start();

        // Sends the ship, the bot name as text and the simple class name of the task to run, for
        // example "Patrol".
        busService.post(new BotRunningTask(mind.getShip(), mind.getName().toString(), taskToRun.getClass().getSimpleName()));
    }

    @Override
    public float calculateWeight() {
        return 10;
    }
}
