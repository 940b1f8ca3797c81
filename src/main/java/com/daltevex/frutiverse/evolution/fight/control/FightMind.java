/*
 * A BotMind that also holds the network steering the ship, which Lombok's @Getter exposes as
 * getNeural().
 */
package com.daltevex.frutiverse.evolution.fight.control;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.neural.SANet;

import lombok.Getter;

@Getter
public class FightMind extends BotMind {
    private final SANet neural;

    public FightMind(Ship ship, SANet neural) {
        super(ship);
        this.neural = neural;
    }

}
