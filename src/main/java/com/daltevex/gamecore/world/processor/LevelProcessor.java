/*
 * Contract for per-tick level work: execute receives a time step, and Disposable adds cleanup.
 */
package com.daltevex.gamecore.world.processor;

import com.badlogic.gdx.utils.Disposable;

public interface LevelProcessor extends Disposable {

    void execute(float timeStep);
}
