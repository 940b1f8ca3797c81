/*
 * Decides with hysteresis whether a bot should recharge energy, using thresholds shifted by the
 * fruit's personality.
 */
package com.daltevex.frutiverse.ai.control.ship.bot;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;

import lombok.Getter;

public class EnergyChargeController {
    @Getter
    private boolean charging;
    protected final BotMind mind;

    public EnergyChargeController(BotMind mind) {
        this.mind = mind;
    }

    public boolean check() {
        boolean high = hasHighEnergy();
        boolean low = hasLowEnergy();
        // Between the thresholds the previous state holds: with bravery 1 charging stops only
        // above 0.7, and with paranoia 0.5 it starts only below 0.25.
        if (charging && high) {
            charging = false;
        } else if (!charging && low) {
            charging = true;
        }
        return charging;
    }

    public boolean hasHighEnergy() {
        float energy = mind.getShip().getEnergy().getAmountPercent();
        return energy > 0.8 - 0.1f * mind.getPersonality().getBravery();
    }

    public boolean hasLowEnergy() {
        float energy = mind.getShip().getEnergy().getAmountPercent();
        return energy < 0.2 + 0.1f * mind.getPersonality().getParanoia();
    }
}
