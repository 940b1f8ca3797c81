/*
 * Declares the owner of the current solar system. It builds a system from a seed or replaces it,
 * spawns the player and bots by fraction, job, position or spawn description, and exposes the
 * player ship. It also acts as the level provider for that system and can be disposed.
 */
package com.daltevex.frutiverse.service;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipSpawn;
import com.daltevex.frutiverse.solarsystem.object.Ship;

public interface LevelService extends DefaultLevelProvider<SolarSystem>, Disposable {
    void create(long seed);

    void setNewSystem(SolarSystem system);

    void createPlayer();

    void createPlayer(ShipSpawn spawn);

    void createBot();

    void createBot(Fraction fraction, JobType jobType, Vector2 position);

    Ship createBot(ShipSpawn spawn);

    Ship createBot(Fraction fraction, JobType jobType);

    Ship getPlayer();
}
