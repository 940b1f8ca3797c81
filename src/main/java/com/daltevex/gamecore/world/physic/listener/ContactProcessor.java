package com.daltevex.gamecore.world.physic.listener;

import com.daltevex.gamecore.world.object.PhysicObject;

public interface ContactProcessor<F extends PhysicObject, S extends PhysicObject> {

    /**
     * Processor will be weak typed by default.
     *
     * @return weak type of processor.
     */
    default boolean isWeakTyped() {
        // Chooses getAsWeakTyped over getAsTyped when processing.
        return true;
    }
}
