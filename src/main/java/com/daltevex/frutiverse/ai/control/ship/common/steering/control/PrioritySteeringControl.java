package com.daltevex.frutiverse.ai.control.ship.common.steering.control;

import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs steerings in insertion order; the first that leaves control non-zero wins.
 */
public class PrioritySteeringControl extends SteeringControl {

    protected List<SteeringControl> steerings = new ArrayList<>();

    @Override
    public void calculate(ShipControl control) {
        // try to calculate each one of composed steerings
        for (SteeringControl steering : steerings) {
            steering.calculate(control);
            // stop at the first steering that produced output
            if (!control.isZero()) {
                break;
            }
        }
    }

    public PrioritySteeringControl add(SteeringControl steering) {
        steerings.add(steering);
        return this;
    }
}
