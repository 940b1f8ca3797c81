/*
 * Narrows the level provider to levels of the default level type.
 */
package com.daltevex.frutiverse.service;

import com.daltevex.gamecore.service.LevelProvider;
import com.daltevex.gamecore.world.DefaultLevel;

public interface DefaultLevelProvider<T extends DefaultLevel> extends LevelProvider<T> {
}
