/*
 * Runs a sell trip as a guarded decorator over a four-step sequence that picks a cargo type, picks
 * a station for it, flies there and docks, then waits while selling. PickCargoToSell and
 * PickSellStation pass their choices on through the BotMind, first the trade resource type and
 * then the target, and the later steps read them, so the order of the children matters. A
 * ThreatCheck run guard wraps the sequence, and its timer is reset on every start. The weight is
 * zero while a threat is detected; otherwise it falls as the ship's inventory capacity percent
 * rises.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.sell;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.guard.ThreatCheck;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade.DockInStation;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade.PickCargoToSell;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade.PickSellStation;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade.WaitForSell;
import com.daltevex.frutiverse.ai.control.ship.common.radio.RadioMessageType;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.service.CooperationService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

/**
 * Sells the ship's cargo at a station.
 * <p>
 * Decorator wraps a Sequence: PickCargoToSell -> PickSellStation
 * -> DockInStation -> WaitForSell.
 * <p>
 * Weight formula: 1 / (cargo^2 + 0.005 - 0.002*greed) - 0.2,
 * scaled by 8.
 */
public class SellCargo extends GuardedDecorator<BotMind> implements WeightCalculator, Disposable {
    private final BotMind mind;
    private final DockInStation dock;
    private final ThreatCheck threatCheck = new ThreatCheck();

    public SellCargo(BotMind mind) {
        this.mind = mind;
        dock = new DockInStation();

        // PickSellStation gets a minimum distance of 0, so no station is left out for being close.
        addChild(new Sequence<>(
                new PickCargoToSell(),
                new PickSellStation(0f),
                dock,
                new WaitForSell()
        ));
        setRunGuard(threatCheck);
    }

    @Override
    public void start() {
        super.start();
        threatCheck.resetTimer();

        // Paranoid individuals request escort while selling
        FruitPersonality p = mind.getPersonality();
        // Both limits are strict. Paranoia 0.6 with bravery 0.3 requests an escort; paranoia 0.5
        // does not.
        if (p.getParanoia() > 0.5f && p.getBravery() < 0.4f) {
            mind.getShip().getRadio().transmit(RadioMessageType.REQUEST_ESCORT);
            CooperationService service = ContextManager.getService(CooperationService.class);
            mind.setCooperation(service.create(mind.getShip(), CooperationType.ESCORT, null, 150f));
        }
    }

    @Override
    public void end() {
        super.end();
        // Undocks whenever this task ends, so a stopped sell trip does not leave the ship docked.
        getObject().undock();
    }

    @Override
    public float calculateWeight() {
        if (mind.getDetectedThreat() != null) return 0;

        float inv = mind.getShip().getInventoryCapacityPercent();
        // Example with greed 0.5: capacity 0.5 gives 1/0.254 - 0.2 ≈ 3.74, which scales to about
        // 29.9. Capacity 1 gives 1/1.004 - 0.2 ≈ 0.80, about 6.4. Capacity 0 gives 249.8, about
        // 1998.
        float weight = 1f / (inv * inv + (0.005f - 0.002f * mind.getPersonality().getGreed())) - 0.2f;
        return 8f * weight;
    }

    @Override
    public void dispose() {
        dock.dispose();
    }
}
