/*
 * Supplies a radar's position and, through overridable defaults, a target (none) and an enemy test
 * (never hostile) used by heat cells.
 */
package com.daltevex.frutiverse.inventory.radar;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.ai.LocationProvider;

public interface RadarOwner extends LocationProvider {

    Radar getRadar();

    default TargetObject getTargetObject() {
        return null;
    }

    default boolean isRadarEnemy(Ship ship) {
        return false;
    }

}
