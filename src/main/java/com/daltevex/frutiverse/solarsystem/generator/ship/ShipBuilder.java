/*
 * Builds a Ship from a JSON design file: it reads the design, then the engine file the design
 * names, and adds a WeaponSlot to the ship for each weapon entry. Only static methods are offered;
 * the constructor is private.
 */
package com.daltevex.frutiverse.solarsystem.generator.ship;

import com.badlogic.gdx.Gdx;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.inventory.WeaponSlot;
import com.daltevex.frutiverse.inventory.engine.Engine;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.json.Json;

public class ShipBuilder {
  private ShipBuilder() {
  }

  public static Ship create(Fraction fraction) {
    return create(fraction, "definitions/ship/fighter.json");
  }

  public static Ship create(Fraction fraction, String definition) {
    Json json = new Json();
    ShipDesign design = json.fromJson(ShipDesign.class, Gdx.files.internal(definition));
    Engine engine = json.fromJson(Engine.class, Gdx.files.internal(design.getEngineDefinition()));

    Ship ship = new Ship(fraction, design, engine);
    design.getWeapons().forEach(def -> ship.getWeapons().add(new WeaponSlot(ship, def)));
    return ship;
  }
}
