/*
 * Callback through which a movement task asks its owner to start docking.
 */
package com.daltevex.frutiverse.ai.control.ship.player.behavior;

public interface ActionHandler {
    void requestDocking();
}
