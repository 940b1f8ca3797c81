package com.daltevex.gamecore.ai.event;

import lombok.Value;

/**
 * Detaches and disposes the controller of the owner.
 */
@Value
public class RemoveController {
    private final Object owner;
}
