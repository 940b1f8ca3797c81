package com.daltevex.frutiverse.ai.control.ship.bot.behavior;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Logger;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop.CooperationBranch;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.EvadeBranch;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.FightBranch;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.idle.IdleBranch;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.WorkBranch;
import com.daltevex.frutiverse.ai.control.ship.bot.event.BotRunningTask;
import com.daltevex.frutiverse.ai.control.ship.common.behavior.WaitForRespawn;
import com.daltevex.gamecore.ai.behavior.DynamicWeightSelector;
import com.daltevex.gamecore.ai.behavior.WeightedTask;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.LoggerUtil;

import java.util.List;

/**
 * Picks which branch (fight/evade/cooperation/work/idle/respawn) to run.
 * <p>
 * Logs bots that switch tasks too often. A failing non-idle branch escalates
 * the idle branch; any success or an idle failure resets the escalation.
 */
public class RootSelector extends DynamicWeightSelector<BotMind> {

    private final Logger log = LoggerUtil.getAiLogger();
    private final EventBusService busService;

    private static final int CHANGE_WINDOW_STEPS = 5;
    private static final int CHANGE_THRESHOLD = 5;

    private final BotMind mind;
    private final IdleBranch idleBranch;

    /**
     * Ring buffer of the step numbers at which the chosen branch changed; each slot is overwritten
     * after CHANGE_WINDOW_STEPS further changes.
     */
    private final long[] recentChanges = new long[CHANGE_WINDOW_STEPS];
    private int changeIdx = 0;
    private long stepCount = 0;
    private Class<?> lastTaskClass = null;
    private boolean calculated;

    public RootSelector(BotMind mind) {
        this.mind = mind;
        this.idleBranch = new IdleBranch(mind);
        this.busService = ContextManager.getEventBusService();
        addChildToTask(new FightBranch(mind));
        addChildToTask(new EvadeBranch(mind));
        addChildToTask(new CooperationBranch(mind));
        addChildToTask(new WorkBranch(mind));
        addChildToTask(idleBranch);
        addChildToTask(new WaitForRespawn<>());
    }

    @Override
    public void start() {
        // Mind state is reset before super.start() picks the branch, and is cleaned again only
        // once the chosen branch has picked its own task (see run).
        mind.cleanBeforeCalculation();
        super.start();
        // Runs before trackTaskChange so that lastTaskClass still holds the previous pick; it
        // stays null until the first branch is recorded, so the very first start never undocks.
        undockAfterChange();
        trackTaskChange();
        busService.post(new BotRunningTask(mind.getShip(), mind.getName().toString(), taskToRun.getClass().getSimpleName()));
        calculated = true;
    }

    private void undockAfterChange() {
        Class<?> currentTaskClass = taskToRun != null ? taskToRun.getClass() : null;
        // A start that picks a different branch than the previous one undocks a docked ship,
        // unless the choice is waiting for respawn.
        if (lastTaskClass != null && currentTaskClass != lastTaskClass && mind.getDock() != null
                && currentTaskClass != WaitForRespawn.class) {
            mind.undock();
        }
    }

    private void trackTaskChange() {
        Class<?> currentTaskClass = taskToRun != null ? taskToRun.getClass() : null;

        // A repeat of the same branch is not a change and leaves the buffer untouched.
        if (currentTaskClass == null || currentTaskClass == lastTaskClass) {
            return;
        }

        // The slot about to be overwritten holds the step of the change five changes back, so
        // comparing it with now measures how fast the last five changes happened.
        long oldest = recentChanges[changeIdx];
        recentChanges[changeIdx] = stepCount;
        changeIdx = (changeIdx + 1) % CHANGE_WINDOW_STEPS;

        // An oldest value of 0 means the slot is still unfilled (or a change at step 0), so
        // nothing is logged. Example: changes at steps 10, 11, 12, 13, 14, then 15: oldest is 10,
        // 15 - 10 = 5 is not below 5, so no log; a sixth change at step 14 instead would log.
        if (oldest > 0 && (stepCount - oldest) < CHANGE_WINDOW_STEPS) {
            log.info(mind.getShip() + " changed task " + CHANGE_THRESHOLD + " times within "
                    + (stepCount - oldest) + " steps, current: " + currentTaskClass.getSimpleName());
        }
        lastTaskClass = currentTaskClass;
    }

    @Override
    public void run() {
        // Counted per run, not per start, so the window is measured in ticks of the selector.
        stepCount++;
        // The chosen branch weighs its own children when it starts on the first run, so the pass
        // ends, and its threat and loot are cleaned, only on the run after that.
        if (calculated && taskToRun == null) {
            calculated = false;
            mind.cleanAfterCalculation();
        }
        super.run();
    }

    @Override
    protected Task<BotMind> calculateTaskToRun() {
        return super.calculateTaskToRun();
    }

    @Override
    public void childSuccess(Task<BotMind> task) {
        // Any child success, including idle itself, clears the escalation.
        idleBranch.resetEscalation();
        super.childSuccess(task);
    }

    @Override
    public void childFail(Task<BotMind> task) {
        // An idle failure clears the escalation rather than feeding it; every other branch failure
        // raises it.
        if (task instanceof IdleBranch) {
            idleBranch.resetEscalation();
        } else {
            idleBranch.escalate();
        }
        super.childFail(task);
    }

    /**
     * Exposes the live list, not a copy.
     */
    List<WeightedTask<BotMind>> getTasks() {
        return tasks;
    }
}
