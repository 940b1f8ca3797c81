/*
 * Per-tick snapshot of player controls shared between input handlers and behaviour tasks; Lombok's
 * @Data generates its getters and setters, and two helpers expose just-pressed checks for the
 * action inputs.
 */
package com.daltevex.frutiverse.ai.control.ship.player.input;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.input.InputInfo;

import lombok.Data;

@Data
public class ShipInput {
    /**
     * Every field starts non-null, so tasks can read it before any handler has run.
     */
    private InputInfo forward = new InputInfo(-1);
    private InputInfo backward = new InputInfo(-1);
    private InputInfo left = new InputInfo(-1);
    private InputInfo right = new InputInfo(-1);
    private InputInfo boost = new InputInfo(-1);
    private InputInfo cruise = new InputInfo(-1);
    private InputInfo fire = new InputInfo(-1);
    private InputInfo action = new InputInfo(-1);
    private InputInfo secondaryAction = new InputInfo(-1);
    private InputInfo group1 = new InputInfo(-1);
    private InputInfo group2 = new InputInfo(-1);
    private InputInfo group3 = new InputInfo(-1);
    private Vector2 rotationTarget = new Vector2();
    private boolean overGui;

    /**
     * The docking tasks use this to abort docking or to undock.
     */
    public boolean isActionJustPressed() {
        return action.isJustPressed();
    }

    public boolean isSecondaryActionJustPressed() {
        return secondaryAction.isJustPressed();
    }
}
