/*
 * Obstacle flow field that skips the bot's current attackers during ship processing, so attackers
 * are not avoided as obstacles. mind must be set before any ship is processed.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.direct;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.Attackers;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.Setter;

public class FleeFlowField extends ObstacleFlowField {
    @Setter
    private BotMind mind;

    FleeFlowField() {
        super(null, false, 0.1f);
    }

    @Override
    protected void processShip(Ship go) {
        Attackers attackers = mind.getAttackers();
        if (!attackers.isAttacker(go)) {
            super.processShip(go);
        }
    }
}
