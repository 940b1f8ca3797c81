/*
 * Per-frame state of one key or mouse button, refreshed by update() from the libGDX input poller.
 * Equality uses only the code and whether it is a key.
 */
package com.daltevex.gamecore.input;

import com.badlogic.gdx.Gdx;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode(of = {"code", "key"})
public class InputInfo {
    private final int code;
    private final boolean key;
    @Getter
    private boolean justPressed;
    @Getter
    private boolean pressed;
    @Getter
    private boolean justReleased;
    @Getter
    private float duration;

    public InputInfo(int code) {
        this(code, true);
    }

    public InputInfo(int code, boolean key) {
        this.code = code;
        this.key = key;
    }

    void update(float timeStep) {
        justPressed = false;
        justReleased = false;

        boolean wasPressed = pressed;
        pressed = isKeyPressed();
        justPressed = !wasPressed && pressed;

        justReleased = wasPressed && !pressed;

        // Duration is kept on the release frame so it reports the full hold, e.g. three frames of
        // 0.016 s give 0.048, and it drops to 0 the frame after.
        if (pressed) {
            duration += timeStep;
        } else if (!justReleased) {
            duration = 0f;
        }
    }

    private boolean isKeyPressed() {
        if (key) {
            return Gdx.input.isKeyPressed(code);
        }
        return Gdx.input.isButtonPressed(code);
    }
}
