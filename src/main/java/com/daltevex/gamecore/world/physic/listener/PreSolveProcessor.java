package com.daltevex.gamecore.world.physic.listener;

import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.physic.TypedContact;

/**
 * Can disable the contact before the solver runs.
 */
public interface PreSolveProcessor<F extends PhysicObject, S extends PhysicObject> extends ContactProcessor<F, S> {


    /**
     * This is akin to a contact pre-solve event. This will run every time the physics solver is called. If method call
     * return true - further process of raised contact will stopped.
     *
     * @param contact container with contact objects and contact.
     * @return True if objects should not be processed by other processors, and false otherwise.
     */
    boolean preSolve(TypedContact<F, S> contact);
}
