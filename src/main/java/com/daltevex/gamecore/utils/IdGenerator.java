/*
 * Contract for issuing, releasing and resetting long ids.
 */
package com.daltevex.gamecore.utils;

public interface IdGenerator {
    long generateId(Long defId);

    void free(long id);

    void reset();
}
