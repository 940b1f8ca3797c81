/*
 * Gives a fixed spawn location set once in the constructor. pick always returns the same
 * ObjectLocation instance, so changes made to it by a caller carry into later picks.
 */
package com.daltevex.frutiverse.solarsystem.generator.ship;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.world.object.ObjectLocation;

public class StaticSpawnPositionPicker implements SpawnPositionPicker {
  private final ObjectLocation location = ObjectLocation.create();

  public StaticSpawnPositionPicker(Vector2 position, float angleRad) {
    // Without a velocity, Vector2.Zero is used.
    this(position, angleRad, Vector2.Zero);
  }

  public StaticSpawnPositionPicker(Vector2 position, float angleRad, Vector2 velocity) {
    location.setPosition(position);
    location.setVelocity(velocity);
    location.setAngleRad(angleRad);
  }

  @Override
  public ObjectLocation pick() {
    return location;
  }
}
