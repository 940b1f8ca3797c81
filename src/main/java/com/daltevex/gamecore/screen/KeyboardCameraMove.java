/*
 * Polls the WASD and Q/E keys once per handle call and applies the result to the camera service. Q
 * raises the zoom value by zoomDelta and E lowers it, while WASD move the camera.
 */
package com.daltevex.gamecore.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.CameraService;

public class KeyboardCameraMove {
    private final CameraService camService = ContextManager.getCameraService();
    private final float posDelta;
    private final float zoomDelta;

    public KeyboardCameraMove(float posDelta, float zoomDelta) {
        this.posDelta = posDelta;
        this.zoomDelta = zoomDelta;
    }

    public void handle() {
        Vector2 pos = camService.getPosition();
        float zoom = camService.getZoom();
        if (Gdx.input.isKeyPressed(Input.Keys.Q)) {
            zoom += zoomDelta;
        }

        if (Gdx.input.isKeyPressed(Input.Keys.E)) {
            zoom -= zoomDelta;
        }

        // The step uses the zoom already adjusted in this call, so posDelta 0.1 at zoom 2 moves
        // 0.2 per call. The step does not depend on frame time, and opposite keys cancel out.
        float posDelta = this.posDelta * zoom;

        if (Gdx.input.isKeyPressed(Input.Keys.W)) {
            pos.y += posDelta;
        }

        if (Gdx.input.isKeyPressed(Input.Keys.S)) {
            pos.y -= posDelta;
        }

        if (Gdx.input.isKeyPressed(Input.Keys.A)) {
            pos.x -= posDelta;
        }

        if (Gdx.input.isKeyPressed(Input.Keys.D)) {
            pos.x += posDelta;
        }

        camService.setPosition(pos);
        camService.setZoom(zoom);
    }
}
