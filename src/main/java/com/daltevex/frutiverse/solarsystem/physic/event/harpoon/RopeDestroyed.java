/*
 * Immutable Lombok data event carrying one rope, set once through the required-args constructor.
 */
package com.daltevex.frutiverse.solarsystem.physic.event.harpoon;

import com.daltevex.frutiverse.solarsystem.object.harpoon.Rope;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@RequiredArgsConstructor
public class RopeDestroyed {
    private final Rope rope;
}
