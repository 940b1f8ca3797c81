/*
 * Base for steering pieces that write thrust and rotation into a ShipControl.
 */
package com.daltevex.frutiverse.ai.control.ship.common.steering.control;

import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;

public abstract class SteeringControl {
    public abstract void calculate(ShipControl control);
}
