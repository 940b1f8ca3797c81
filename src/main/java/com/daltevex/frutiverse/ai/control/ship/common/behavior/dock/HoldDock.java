/*
 * Leaf that keeps a ship parked until a subclass decides to leave. On each tick it checks that the
 * station still exists and that the dock still holds this ship.
 */
package com.daltevex.frutiverse.ai.control.ship.common.behavior.dock;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;

public abstract class HoldDock<T extends ShipMind> extends LeafTask<T> {

  @Override
  public Status execute() {
    Dock dock = getObject().getDock();
    // Station loss is checked before shouldUndock, so a destroyed station always ends in failure.
    if(dock.getStation().isDestroyed()) {
      getObject().undock();
      return Status.FAILED;
    }
    if (shouldUndock()) {
      getObject().undock();
      return Status.SUCCEEDED;
    }
    // If another ship occupies the dock, the task fails without undocking here, but end() still
    // undocks.
    if (!getObject().getShip().equals(dock.getShip())) {
      return Status.FAILED;
    }
    return Status.RUNNING;
  }

  @Override
  public void end() {
    super.end();
    getObject().undock();
  }

  protected abstract boolean shouldUndock();

  @Override
  protected Task<T> copyTo(Task<T> task) {
    return null;
  }
}
