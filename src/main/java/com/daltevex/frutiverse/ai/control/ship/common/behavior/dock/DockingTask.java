/*
 * Sequence that docks a ship in three steps: request a dock, wait in the station's queue, then fly
 * into the dock. Each child starts only after the previous one succeeds. Starting posts a
 * running-task event, and on every tick an external abort check can undock the ship and fail the
 * whole sequence.
 */
package com.daltevex.frutiverse.ai.control.ship.common.behavior.dock;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.ship.bot.event.BotRunningTask;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.gamecore.context.ContextManager;

import java.util.function.BooleanSupplier;

import lombok.Setter;

public class DockingTask<T extends ShipMind> extends Sequence<T> implements Disposable {

  private final RequestDock requestDock;
  /**
   * This is checked only while the sequence is still running; the default never aborts.
   */
  @Setter
  private BooleanSupplier abortDocking = () -> false;

  public DockingTask(float maxWaitTime) {
    // A positive wait time lets the station queue the ship; with zero or less, the request is sent
    // with waiting disallowed.
    requestDock = new RequestDock<T>(maxWaitTime > 0);
    addChild(requestDock);
    addChild(new WaitInQueue<T>(maxWaitTime));
    addChild(new ReachDock<T>());
  }

  @Override
  public void start() {
    super.start();
    ContextManager.getEventBusService().post(new BotRunningTask(getObject().getShip(),
        getObject().getShip().toString(), getClass().getSimpleName()));
  }

  @Override
  public void run() {
    super.run();
    if (getStatus() == Task.Status.RUNNING && abortDocking.getAsBoolean()) {
      getObject().undock();
      fail();
    }
  }

  @Override
  public void childFail(Task<T> runningTask) {
    super.childFail(runningTask);
  }

  @Override
  public void dispose() {
    requestDock.dispose();
  }
}
