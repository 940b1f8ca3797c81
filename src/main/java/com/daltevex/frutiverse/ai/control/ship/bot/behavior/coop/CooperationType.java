/*
 * Kinds of cooperation; each radio proposal type maps to one of them.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop;

public enum CooperationType {
    DISTRESS,
    MINE,
    TRADE,
    ESCORT,
    RAID,
    PATROL
}
