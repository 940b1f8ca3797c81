/*
 * Carries one ship; because the field is final, Lombok @Data generates a constructor and a getter
 * but no setter.
 */
package com.daltevex.frutiverse.ai.control.ship.common.event;

import com.daltevex.frutiverse.solarsystem.object.Ship;

import lombok.Data;

@Data
public class StartChargeCruiseEngine {
    private final Ship ship;
}
