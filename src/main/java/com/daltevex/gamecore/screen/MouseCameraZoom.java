/*
 * Turns mouse-wheel scrolling into zoom changes on the camera service; horizontal scroll is
 * ignored.
 */
package com.daltevex.gamecore.screen;

import com.badlogic.gdx.InputAdapter;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.CameraService;

public class MouseCameraZoom extends InputAdapter {

    private final CameraService camService = ContextManager.getCameraService();
    private final float zoomDelta;

    public MouseCameraZoom(float zoomDelta) {
        this.zoomDelta = zoomDelta;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // With zoomDelta 0.1, one notch with amountY 1 passes 0.1. Returning true marks the event
        // as handled.
        camService.zoom(zoomDelta * amountY);
        return true;
    }
}
