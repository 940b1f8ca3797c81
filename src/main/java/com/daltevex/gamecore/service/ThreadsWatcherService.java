/*
 * Declares watching a thread with an Executor callback and stopping that watch;
 * DefaultThreadsWatcherService runs the callback once the thread has died.
 */
package com.daltevex.gamecore.service;

import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.utils.Executor;

public interface ThreadsWatcherService extends Disposable {
    void add(Thread thread, Executor executor);

    void remove(Thread thread);
}
