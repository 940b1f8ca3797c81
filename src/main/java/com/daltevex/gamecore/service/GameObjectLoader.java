/*
 * Declares lookup of game object definitions by file path or by object class, and creation of
 * objects from those definitions. In DefaultGameObjectLoader, init must run first, or lookups find
 * nothing and creation throws.
 */
package com.daltevex.gamecore.service;

import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.GameObjectDefinition;

public interface GameObjectLoader {

    public void init();

    public GameObjectDefinition getDefinition(String path);

    public GameObjectDefinition getDefinition(Class<? extends GameObject> type);

    public <T extends GameObject> T createObject(String path);

    public <T extends GameObject> T createObject(Class<T> type);

}
