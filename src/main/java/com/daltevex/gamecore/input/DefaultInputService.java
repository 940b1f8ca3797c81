/*
 * Tracks key and mouse button states in two maps of per-code InputInfo entries, which update()
 * polls each frame. Queries read the stored state, and the cursor position comes from the camera
 * service. The overGui flag is only stored here for callers to set and read.
 */
package com.daltevex.gamecore.input;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.service.CameraService;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

public class DefaultInputService implements InputService {
    private final CameraService camService;
    private final Map<Integer, InputInfo> keys = new HashMap<>();
    private final Map<Integer, InputInfo> buttons = new HashMap<>();
    @Getter
    @Setter
    private boolean overGui;

    public DefaultInputService(CameraService camService) {
        this.camService = camService;
    }

    @Override
    public void registerKey(int code) {
        // Replaces any entry for this code, which resets its pressed state and duration.
        keys.put(code, new InputInfo(code));
    }

    @Override
    public void registerButton(int code) {
        buttons.put(code, new InputInfo(code, false));
    }

    @Override
    public void reset() {
        keys.clear();
        buttons.clear();
        // Clears every tracked code, so only codes registered or queried afterwards are polled
        // again.
        overGui = false;
    }

    @Override
    public void update(float timeStep) {
        keys.forEach((integer, inputInfo) -> inputInfo.update(timeStep));
        buttons.forEach((integer, inputInfo) -> inputInfo.update(timeStep));
    }

    @Override
    public InputInfo getKeyInfo(int code) {
        // An unregistered code is added on its first query and reports not pressed until the next
        // update() polls it; every later update tracks it.
        return keys.computeIfAbsent(code, InputInfo::new);
    }

    @Override
    public InputInfo getButtonInfo(int code) {
        // Uses the same lazy creation as getKeyInfo, with the new entry polling a mouse button.
        return buttons.computeIfAbsent(code, c -> new InputInfo(c, false));
    }

    @Override
    public boolean isKeyPressed(int code) {
        return getKeyInfo(code).isPressed();
    }

    @Override
    public boolean isKeyJustPressed(int code) {
        return getKeyInfo(code).isJustPressed();
    }

    @Override
    public boolean isKeyJustReleased(int code) {
        return getKeyInfo(code).isJustReleased();
    }

    @Override
    public float getKeyPressDuration(int code) {
        return getKeyInfo(code).getDuration();
    }

    @Override
    public boolean isButtonPressed(int code) {
        return getButtonInfo(code).isPressed();
    }

    @Override
    public boolean isButtonJustPressed(int code) {
        return getButtonInfo(code).isJustPressed();
    }

    @Override
    public boolean isButtonJustReleased(int code) {
        return getButtonInfo(code).isJustReleased();
    }

    @Override
    public Vector2 getCursorPosition() {
        return camService.getCursorPosition();
    }

    @Override
    public float getButtonPressDuration(int code) {
        return getButtonInfo(code).getDuration();
    }
}
