/*
 * Holds one Planet reference as an event payload. Lombok generates its accessors, equality and
 * constructor.
 */
package com.daltevex.frutiverse.graphics.event;

import com.daltevex.frutiverse.solarsystem.object.Planet;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ChangePlanetVertices {
    private Planet object;
}
