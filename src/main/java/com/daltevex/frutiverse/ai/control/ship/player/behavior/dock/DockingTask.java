/*
 * Player variant of the shared docking task that aborts when action is just pressed and uses the
 * player HoldDock as its child.
 */
package com.daltevex.frutiverse.ai.control.ship.player.behavior.dock;

import com.daltevex.frutiverse.ai.control.ship.player.behavior.PlayerMind;

public class DockingTask extends com.daltevex.frutiverse.ai.control.ship.common.behavior.dock.DockingTask<PlayerMind> {
    public DockingTask() {
        super(0);
        setAbortDocking(() -> getObject().getInput().isActionJustPressed());
        addChild(new HoldDock());
    }
}
