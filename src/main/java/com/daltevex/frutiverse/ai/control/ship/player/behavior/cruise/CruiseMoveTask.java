/*
 * Keeps a ship in cruise flight: each tick it advances the cruise engine by the time step,
 * succeeds when the engine reports it stopped or cruise is pressed again, and otherwise holds a
 * fixed thrust and turns toward the input's rotation target.
 */
package com.daltevex.frutiverse.ai.control.ship.player.behavior.cruise;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.player.behavior.PlayerMind;
import com.daltevex.frutiverse.ai.control.ship.player.input.ShipInput;
import com.daltevex.frutiverse.inventory.CruiseEngine;

public class CruiseMoveTask extends LeafTask<PlayerMind> {
    @Override
    public Status execute() {
        CruiseEngine engine = getObject().getShip().getCruiseEngine();
        // The engine advances before the key check, so a tick that cancels cruise still flies one
        // step.
        boolean stopped = engine.fly(getObject().getTimeStep());
        if (stopped) {
            return Status.SUCCEEDED;
        }
        ShipInput input = getObject().getInput();
        if (input.getCruise().isJustPressed()) {
            return Status.SUCCEEDED;
        }

        ShipControl control = getObject().getControl();
        control.setThrustDirection(1, 0);
        control.setRotationTarget(input.getRotationTarget());
        return Status.RUNNING;
    }

    @Override
    protected Task<PlayerMind> copyTo(Task<PlayerMind> task) {
        return null;
    }
}
