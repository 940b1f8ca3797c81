package com.daltevex.gamecore.world.physic.listener;

import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.physic.TypedContact;

/**
 * Receives the solver impulse through the contact's impulse field.
 */
public interface PostSolveProcessor<F extends PhysicObject, S extends PhysicObject> extends ContactProcessor<F, S> {

    /**
     * This is akin to a contact post-solve event. This will run every time the physics solver is called. If method call
     * return true - further process of raised contact will stopped.
     *
     * @param contact container with contact objects and contact.
     * @return True if objects should not be processed by other processors, and false otherwise.
     */
    boolean postSolve(TypedContact<F, S> contact);
}
