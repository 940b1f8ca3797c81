/*
 * Ship mind that also carries the player's input, which the behavior tasks read through the
 * Lombok-generated getInput.
 */
package com.daltevex.frutiverse.ai.control.ship.player.behavior;

import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.frutiverse.ai.control.ship.player.input.ShipInput;
import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.Getter;

@Getter
public class PlayerMind extends ShipMind {
    private final ShipInput input;

    public PlayerMind(Ship ship, ShipInput input) {
        super(ship);
        this.input = input;
    }
}
