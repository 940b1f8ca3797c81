/*
 * Contract for flee steerings: start binds one to a bot's mind, calculate writes its output into a
 * ShipControl.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public interface FleeSteering extends WeightCalculator {
    void start(BotMind mind);

    void calculate(ShipControl control);
}
