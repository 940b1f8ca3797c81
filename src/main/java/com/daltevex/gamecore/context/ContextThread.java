/*
 * A thread that takes the context of the thread that constructs it.
 */
package com.daltevex.gamecore.context;

public class ContextThread extends Thread {

    public ContextThread() {
        setName("ContextThread-" + getId());
        ContextManager.setContext(this);
    }
}
