/*
 * Bundles what a ship spawn needs: faction, definition path, position picker and a function giving
 * each ship its controller. The constructor uses a picker tied to the faction's station, which
 * looks up the level service at that moment.
 */
package com.daltevex.frutiverse.solarsystem.generator.ship;

import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.Controller;

import java.util.function.Function;

import lombok.Data;

@Data
public class ShipSpawn {
    private Fraction fraction;
    private String shipDefinition = "definitions/ship/fighter.json";
    private SpawnPositionPicker positionPicker;
    private Function<Ship, Controller> controllerProvider;

    public ShipSpawn(Fraction fraction) {
        this.fraction = fraction;
        this.positionPicker = new StationSpawnPositionPicker(fraction);
    }
}
