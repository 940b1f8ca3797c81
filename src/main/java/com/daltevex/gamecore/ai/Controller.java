/*
 * Per-frame behaviour hook that also releases resources when disposed.
 */
package com.daltevex.gamecore.ai;

import com.badlogic.gdx.utils.Disposable;

public interface Controller extends Disposable {

    void execute(float delta);

}
