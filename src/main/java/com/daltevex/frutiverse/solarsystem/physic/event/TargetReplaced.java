/*
 * Holds a previous and a next target object in a mutable Lombok data class, both set together by
 * the all-args constructor.
 */
package com.daltevex.frutiverse.solarsystem.physic.event;

import com.daltevex.frutiverse.solarsystem.physic.TargetObject;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TargetReplaced {
    private TargetObject prev;

    private TargetObject next;
}
