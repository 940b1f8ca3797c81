/*
 * Abstract step that builds objects through a PhysicWorldCreator; created is an empty optional
 * hook.
 */
package com.daltevex.gamecore.world.object;

import com.daltevex.gamecore.world.physic.PhysicWorldCreator;

public abstract class ObjectCreator {
    public abstract void create(PhysicWorldCreator worldCreator);

    public void created() {

    }
}
