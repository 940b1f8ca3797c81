/*
 * Supplies the location, position, velocity and angle, where a ship should spawn.
 */
package com.daltevex.frutiverse.solarsystem.generator.ship;

import com.daltevex.gamecore.world.object.ObjectLocation;

public interface SpawnPositionPicker {
  ObjectLocation pick();
}
