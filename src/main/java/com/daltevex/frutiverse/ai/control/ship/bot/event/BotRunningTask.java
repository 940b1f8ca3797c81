package com.daltevex.frutiverse.ai.control.ship.bot.event;

import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.Data;

/**
 * Event naming a ship, a name string and a task name; Lombok generates getters, equals, hashCode
 * and toString.
 */
@Data
public class BotRunningTask {
    private final Ship ship;
    private final String fruitName;
    private final String task;
}
