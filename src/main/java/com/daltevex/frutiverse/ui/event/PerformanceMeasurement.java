package com.daltevex.frutiverse.ui.event;

import lombok.Data;

/**
 * Start or end mark of a measured phase; the timestamp is taken in milliseconds when created.
 */
@Data
public class PerformanceMeasurement {
    private final Type type;
    private final boolean start;
    /**
     * Set when the object is created, so it is not a constructor parameter. Equality includes it.
     */
    private final long timestamp = System.currentTimeMillis();

    public enum Type {
        PHYSIC_TOTAL,
        PHYSIC,
        RENDER
    }
}
