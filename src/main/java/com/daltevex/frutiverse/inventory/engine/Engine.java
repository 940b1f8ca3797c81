/*
 * Engine item that only exposes read-only limiters for normal and boosted steering, the boost
 * consumption, and cruise speed and acceleration values.
 */
package com.daltevex.frutiverse.inventory.engine;

import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.solarsystem.physic.ShipLimiter;
import com.daltevex.gamecore.ai.SteerableLimiter;

import lombok.Getter;

public class Engine extends Item {
    @Getter
    private ShipLimiter limiter;
    @Getter
    private SteerableLimiter boostLimiter;
    @Getter
    private float boostConsumption;
    @Getter
    private float cruiseMaxSpeed;
    @Getter
    private float cruiseAcceleration;
}
