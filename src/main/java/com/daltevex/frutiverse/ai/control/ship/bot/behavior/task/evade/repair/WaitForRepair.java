/*
 * Stays docked until the ship's hit points pass 98 percent. Ending the task also clears the bot's
 * recorded attackers.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.repair;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.behavior.dock.HoldDock;

public class WaitForRepair extends HoldDock<BotMind> {
    @Override
    protected boolean shouldUndock() {
        return getObject().getShip().getHpPercents() > .98;
    }

    @Override
    public void end() {
        super.end();
        getObject().getAttackers().clear();
    }
}
