package com.daltevex.gamecore.world.physic.listener;

import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.physic.TypedContact;

/**
 * Called once when two fixtures stop touching.
 */
public interface EndProcessor<F extends PhysicObject, S extends PhysicObject> extends ContactProcessor<F, S> {

    /**
     * Invoke when objects from contact cease touch each other. If method call return true - further process of raised
     * contact will stopped.
     *
     * @param contact container with contact objects and contact.
     * @return True if objects should not be processed by other processors, and false otherwise.
     */
    boolean endContact(TypedContact<F, S> contact);
}
