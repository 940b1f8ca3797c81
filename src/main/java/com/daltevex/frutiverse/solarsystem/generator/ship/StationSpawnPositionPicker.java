/*
 * Spawns ships next to a space station of the given faction. pick scans every station in the
 * level, keeps a match, and places the spawn 10 units from it at a random angle, moving with the
 * station's velocity. The level is resolved once at construction.
 */
package com.daltevex.frutiverse.solarsystem.generator.ship;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.world.object.ObjectLocation;

import java.util.function.Consumer;

public class StationSpawnPositionPicker implements SpawnPositionPicker, Consumer<SpaceStation> {
  private final SolarSystem system;
  private final Fraction    fraction;
  private final ObjectLocation location = ObjectLocation.create();
  private SpaceStation station;

  public StationSpawnPositionPicker(Fraction fraction) {
    this.system = ContextManager.getService(LevelService.class).getLevel();
    this.fraction = fraction;
  }

  @Override
  public void accept(SpaceStation station) {
    // Each match overwrites the last, so the last matching station in scan order wins; the field
    // is kept between picks.
    if (fraction == station.getFraction()) {
      this.station = station;
    }
  }

  @Override
  public ObjectLocation pick() {
    system.forEachType(SpaceStation.class, this);
    if (station != null) {
      // The vector (10,0) is turned to a random angle, keeping length 10, then moved by the
      // station's position.
      location.getPosition().set(10, 0).setAngleRad(MathUtils.random(0, MathUtils.PI2)).add(station.getPosition());
      location.getVelocity().set(station.getLinearVelocity());
    }
    return location;
  }
}
