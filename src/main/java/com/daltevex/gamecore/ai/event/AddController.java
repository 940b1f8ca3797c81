/*
 * An immutable event that pairs an owner with a Controller and a callback to run. Lombok supplies
 * the getters and equality while keeping the class open to subclassing. The two-argument
 * constructor fills in a no-op callback, so that path never stores a null callback.
 */
package com.daltevex.gamecore.ai.event;

import com.daltevex.gamecore.ai.Controller;
import com.daltevex.gamecore.utils.Executor;

import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
public class AddController {
    private final Object owner;
    private final Controller controller;
    private final Executor callback;

    public AddController(Object owner, Controller controller) {
        this(owner, controller, () -> { /*Empty*/ });
    }

    public AddController(Object owner, Controller controller, Executor callback) {
        this.owner = owner;
        this.controller = controller;
        this.callback = callback;
    }
}
