/*
 * Moves the camera from keyboard input each frame by calling handle on a KeyboardCameraMove built
 * with fixed parameters 0.5 and 0.02.
 */
package com.daltevex.frutiverse.service.defaultimpl;

import com.daltevex.gamecore.screen.KeyboardCameraMove;
import com.daltevex.gamecore.service.CameraUpdater;

public class KeyboardCameraUpdater implements CameraUpdater {

    private final KeyboardCameraMove cameraUpdater =
            new KeyboardCameraMove(0.5f, 0.02f);

    @Override
    public void update(float timeStep) {
        cameraUpdater.handle();
    }
}
