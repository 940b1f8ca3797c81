/*
 * Input contract for polling keys and buttons once per frame via update(). It covers their
 * pressed, just-pressed and just-released states and hold duration, plus the cursor position and
 * an over-GUI flag.
 */
package com.daltevex.gamecore.input;

import com.badlogic.gdx.math.Vector2;

public interface InputService {
    void registerKey(int code);

    void registerButton(int code);

    void reset();

    void update(float timeStep);

    InputInfo getKeyInfo(int code);

    InputInfo getButtonInfo(int code);

    boolean isKeyPressed(int code);

    boolean isKeyJustPressed(int code);

    boolean isKeyJustReleased(int code);

    float getKeyPressDuration(int code);

    boolean isButtonPressed(int code);

    boolean isButtonJustPressed(int code);

    boolean isButtonJustReleased(int code);

    float getButtonPressDuration(int code);

    Vector2 getCursorPosition();

    void setOverGui(boolean overGui);

    boolean isOverGui();
}
