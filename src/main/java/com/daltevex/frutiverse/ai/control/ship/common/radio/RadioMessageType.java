/*
 * Message kinds a ship can transmit: calls for help, cooperation offers and replies.
 */
package com.daltevex.frutiverse.ai.control.ship.common.radio;

public enum RadioMessageType {
    DISTRESS,
    REQUEST_ESCORT,
    MINE_COOPERATION,
    TRADE_COOPERATION,
    RAID_COOPERATION,
    PATROL_COOPERATION,
    ACCEPT,
    REJECT
}
