/*
 * Declares one accessor that returns a level of the provider's Level subtype.
 */
package com.daltevex.gamecore.service;

import com.daltevex.gamecore.world.Level;

public interface LevelProvider<T extends Level> {

    T getLevel();
}
