/*
 * Leaf that never finishes on its own: it stays running until a parent cancels it, and when it
 * ends it undocks the ship.
 */
package com.daltevex.frutiverse.ai.control.ship.common.behavior;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class WaitForRespawn<T extends ShipMind> extends LeafTask<T> implements WeightCalculator {

  @Override
  public Status execute() {
    return Status.RUNNING;
  }

  @Override
  public void end() {
    getObject().undock();
  }

  @Override
  protected Task<T> copyTo(Task<T> task) {
    return null;
  }

  @Override
  public float calculateWeight() {
    // Negative infinity ranks this task below any finite weight.
    return Float.NEGATIVE_INFINITY;
  }
}
