/*
 * Immutable pairing of a space station type with its orbit, built through the Lombok builder.
 */
package com.daltevex.frutiverse.solarsystem.simplesystem.object.data;

import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class SimpleStationData {
    private final SpaceStation.Type type;
    private final SpaceStation.Orbit orbit;
}
