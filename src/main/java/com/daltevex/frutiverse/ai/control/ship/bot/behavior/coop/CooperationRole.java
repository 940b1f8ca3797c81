/*
 * Marks whether a ship leads a cooperation or follows it.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop;

public enum CooperationRole {
    LEADER,
    FOLLOWER
}
