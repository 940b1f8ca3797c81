/*
 * Event carrying a scroll amount, with Lombok-generated accessors and constructor.
 */
package com.daltevex.frutiverse.ui.event;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class MouseScroll {
    private int amount;
}
