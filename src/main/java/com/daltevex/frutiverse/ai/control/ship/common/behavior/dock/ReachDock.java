/*
 * Leaf that flies the ship into its assigned dock using obstacle-aware flow-field steering in
 * free-flight mode. Start announces the task and points the steering at the dock already set on
 * the mind. Each tick then either ends the task or lets the steering write into the ship's
 * control.
 */
package com.daltevex.frutiverse.ai.control.ship.common.behavior.dock;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.event.BotRunningTask;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.context.ContextManager;

public class ReachDock<T extends ShipMind> extends LeafTask<T> {

  /**
   * Created once per task instance and retargeted on every start, so repeated runs reuse the same
   * steering.
   */
  private final FlowFieldSteering<Dock> arrive = new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());

  @Override
  public void start() {
    ContextManager.getEventBusService().post(new BotRunningTask(getObject().getShip(),
        getObject().getShip().toString(), getClass().getSimpleName()));
    arrive.setShip(getObject().getShip());
    arrive.setTarget(getObject().getDock());
  }

  @Override
  public Status execute() {
    TargetObject target = getObject().getControl().getTargetObject();
    if (target.isDead()) {
      return Status.FAILED;
    }
    Dock dock = getObject().getDock();
    // Arrival is judged by the dock listing the ship among its objects, not by distance.
    if (dock.hasObject(getObject().getShip())) {
      return Status.SUCCEEDED;
    }
    arrive.calculate(getObject().getControl());
    return Status.RUNNING;
  }

  @Override
  protected Task<T> copyTo(Task<T> task) {
    return null;
  }
}
