/*
 * Contract for sources that write the player's current controls into a ShipInput.
 */
package com.daltevex.frutiverse.ai.control.ship.player.input;

public interface InputHandler {
    void update(ShipInput input);
}
