/*
 * Behavior-tree leaf that holds a ship still while its cruise engine charges, and fails when
 * energy runs short. The engine is stopped on start. Each tick then charges by the mind's time
 * step, zeroes thrust and keeps the ship turned toward the supplied position, until the charge
 * reports it is done.
 */
package com.daltevex.frutiverse.ai.control.ship.common.behavior;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.frutiverse.inventory.CruiseEngine;
import com.daltevex.gamecore.ai.PositionProvider;

public class ChargeCruiseEngine<T extends ShipMind> extends LeafTask<T> {

  /**
   * This is queried on every tick, so a moving target keeps the ship turning toward its current
   * position.
   */
  private final PositionProvider rotationTarget;

  public ChargeCruiseEngine(PositionProvider rotationTarget) {
    this.rotationTarget = rotationTarget;
  }

  @Override
  public void start() {
    getObject().getShip().getCruiseEngine().stop();
  }

  @Override
  public Status execute() {
    CruiseEngine engine = getObject().getShip().getCruiseEngine();
    if (!engine.hasEnergyForCharge()) {
      engine.stop();
      return Status.FAILED;
    }
    boolean charged = engine.charge(getObject().getTimeStep());
    ShipControl control = getObject().getControl();
    control.setThrustDirection(0, 0);
    control.setRotationTarget(rotationTarget.getPosition());
    return charged ? Status.SUCCEEDED : Status.RUNNING;
  }

  @Override
  protected Task<T> copyTo(Task<T> task) {
    return null;
  }
}
