/*
 * Fixture user data for ships with a single outline flag.
 */
package com.daltevex.frutiverse.solarsystem.generator.ship;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ShipFixtureData {
    private boolean outline;
}
