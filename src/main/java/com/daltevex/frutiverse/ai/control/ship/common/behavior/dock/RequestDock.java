/*
 * Leaf that asks the targeted station for a dock over the event bus and finishes when the station
 * answers. On start it subscribes and resets its state, and the first execute posts one docking
 * request. Later ticks return whatever status the reply handlers have set: approval stores the
 * dock and succeeds, queuing also succeeds but without a dock, and denial fails.
 */
package com.daltevex.frutiverse.ai.control.ship.common.behavior.dock;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingApproved;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingDenied;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingQueued;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingRequest;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

import org.greenrobot.eventbus.Subscribe;

public class RequestDock<T extends ShipMind> extends LeafTask<T> implements Disposable {

  private final EventBusService busService = ContextManager.getEventBusService();
  /**
   * Becomes true once the request has been posted, so each run sends the request at most once.
   */
  private boolean waiting;
  private boolean waitAllowed;

  public RequestDock(boolean waitAllowed) {
    this.waitAllowed = waitAllowed;
  }

  @Override
  public void start() {
    busService.register(this);
    waiting = false;
    // Writes the inherited status directly, so execute keeps returning running until a handler
    // changes it.
    status = Status.RUNNING;
  }

  @Override
  public Status execute() {
    TargetObject target = getObject().getControl().getTargetObject();
    if (target == null || target.isDead()) {
      return Status.FAILED;
    }
    // Only stations accept docking requests; any other target fails at once.
    if (!(target instanceof SpaceStation)) {
      return Status.FAILED;
    }
    if (!waiting) {
      waiting = true;
      SpaceStation station = (SpaceStation) target;
      busService.post(new DockingRequest(getObject().getShip(), station, waitAllowed));
    }
    return status;
  }

  @Override
  public void end() {
    busService.unregister(this);
  }

  @Subscribe
  public void onDockingApproved(DockingApproved approved) {
    // Replies are broadcast, so each handler ignores events for other ships.
    if (getObject().getShip().equals(approved.getShip())) {
      getObject().setDock(approved.getDock());
      status = Status.SUCCEEDED;
    }
  }

  @Subscribe
  public void onDockingDenied(DockingDenied denied) {
    if (getObject().getShip().equals(denied.getShip())) {
      status = Status.FAILED;
    }
  }

  @Subscribe
  public void onDockingQueued(DockingQueued queued) {
    if (getObject().getShip().equals(queued.getShip())) {
      status = Status.SUCCEEDED;
    }
  }

  @Override
  protected Task<T> copyTo(Task<T> task) {
    return null;
  }

  @Override
  public void dispose() {
    if(status == Status.RUNNING) {
      busService.unregister(this);
    }
  }
}
