/*
 * Leaf that keeps a queued ship matching the station's velocity until a docking approval arrives
 * or a time limit runs out. Start resets the countdown, aims the velocity matcher at the control's
 * target, subscribes to the event bus and announces the task. The approval handler stores the dock
 * on the mind, and the next execute sees it and succeeds.
 */
package com.daltevex.frutiverse.ai.control.ship.common.behavior.dock;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.ship.bot.event.BotRunningTask;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.DockingApproved;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.MatchVelocity;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

import org.greenrobot.eventbus.Subscribe;

public class WaitInQueue<T extends ShipMind> extends LeafTask<T> implements Disposable {

  private final EventBusService busService;
  private final MatchVelocity velocity = new MatchVelocity();
  private final float maxWaitTime;
  /**
   * Remaining wait time, reduced by the mind's time step on each tick that passes without a dock.
   */
  private float acc;

  public WaitInQueue(float maxWaitTime) {
    busService = ContextManager.getEventBusService();
    this.maxWaitTime = maxWaitTime;
  }

  @Override
  public void start() {
    acc = maxWaitTime;
    velocity.setTarget(getObject().getControl().getTargetObject());
    busService.register(this);
    ContextManager.getEventBusService().post(new BotRunningTask(getObject().getShip(),
        getObject().getShip().toString(), getClass().getSimpleName()));
  }

  @Override
  public Status execute() {
    TargetObject target = getObject().getControl().getTargetObject();
    if (target.isDead()) {
      return Status.FAILED;
    }
    Dock dock = getObject().getDock();
    // A dock that is already set, for example by an approval RequestDock received, succeeds before
    // any time is spent.
    if (dock != null) {
      return Status.SUCCEEDED;
    }

    acc -= getObject().getTimeStep();
    // With maxWaitTime 5 and a time step of 0.5, acc reaches 0 on the tenth tick and the task
    // fails. With maxWaitTime 0 or less, it fails on its first tick unless a dock is already set.
    if(acc <= 0) {
      return Status.FAILED;
    }
    velocity.calculate(getObject().getControl());
    return Status.RUNNING;
  }

  @Subscribe
  public void onDockingApproved(DockingApproved approved) {
    if(getObject().getShip().equals(approved.getShip())) {
      getObject().setDock(approved.getDock());
    }
  }

  @Override
  public void end() {
    busService.unregister(this);
  }

  @Override
  protected Task<T> copyTo(Task<T> task) {
    return null;
  }

  @Override
  public void dispose() {
    // end() already unregisters once the task has finished
    if(status == Status.RUNNING) {
      busService.unregister(this);
    }
  }
}
