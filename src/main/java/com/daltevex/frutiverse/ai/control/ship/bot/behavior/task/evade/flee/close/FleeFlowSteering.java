/*
 * Steers a fleeing bot along FleeFlowField. After the flow-field base computes the control, a
 * non-zero thrust is set to full length, and boost is chosen from energy and speed. start must run
 * before calculate, because the boost check reads the mind that start stores.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.close;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.FleeSteering;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.graphics.renderer.FlowFieldRenderer;
import com.daltevex.gamecore.ai.PositionProvider;

public class FleeFlowSteering extends FlowFieldSteering<PositionProvider> implements FleeSteering {
    private final FleeFlowField flowField;
    private BotMind mind;

    public FleeFlowSteering(FleeFlowField flowField) {
        super(flowField);
        this.flowField = flowField;
        // Publishes the field through the renderer's static reference, so the most recently
        // constructed instance is the one drawn.
        FlowFieldRenderer.flowField = flowField;
    }

    @Override
    public void start(BotMind mind) {
        this.mind = mind;

        setShip(mind.getShip());
    }

    @Override
    public void calculate(ShipControl control) {
        super.calculate(control);

        if (!control.isZero()) {
            control.getThrustDirection().setLength(1);

            control.setBoost(shouldUseBoost());
        }
    }

    private boolean shouldUseBoost() {
        // The energy threshold rises with paranoia. With paranoia 1, the bot boosts only above 60%
        // energy and below 90% of its max boost speed.
        boolean hasEnergy = ship.getEnergy().getAmountPercent() > 0.5f + 0.1f * mind.getPersonality().getParanoia();
        float velocity = ship.getLinearVelocity().len();
        boolean slow = velocity < ship.getMaxBoostSpeed() * 0.9;
        return hasEnergy && slow;
    }

    @Override
    public float calculateWeight() {
        return 0;
    }
}
