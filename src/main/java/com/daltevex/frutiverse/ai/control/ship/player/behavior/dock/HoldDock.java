/*
 * Player version of the shared dock hold: it undocks when action is just pressed, the same input
 * that aborts docking.
 */
package com.daltevex.frutiverse.ai.control.ship.player.behavior.dock;

import com.daltevex.frutiverse.ai.control.ship.player.behavior.PlayerMind;

public class HoldDock extends com.daltevex.frutiverse.ai.control.ship.common.behavior.dock.HoldDock<PlayerMind> {
    @Override
    protected boolean shouldUndock() {
        return getObject().getInput().isActionJustPressed();
    }
}
