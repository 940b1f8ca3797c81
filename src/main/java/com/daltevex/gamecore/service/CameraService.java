/*
 * Declares control of one orthographic camera: zoom with adjustable bounds, position, an optional
 * rotation and conversion from screen to world coordinates. updateCamera applies the stored state
 * to the camera and pushes its projection matrix to each registered batch.
 */
package com.daltevex.gamecore.service;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

public interface CameraService {

    public void updateCamera(float timeStep);

    public Matrix4 getProjectionMatrix();

    public void zoom(float delta);

    public void setZoom(float zoom);

    public float getZoom();

    public void setMinZoom(float minZoom);

    public float getMinZoom();

    public void setMaxZoom(float maxZoom);

    public float getMaxZoom();

    public Vector2 getPosition();

    public void setPosition(Vector2 pos);

    /**
     * Boxed so that null can mean no rotation; DefaultCameraService then leaves the camera's
     * orientation as it is.
     */
    public Float getRotationRad();

    public void setRotationRad(Float rotation);

    public OrthographicCamera getCamera();

    public void setCamera(OrthographicCamera cam);

    public Vector2 getWorldPosition(float screenX, float screenY);

    public Vector2 getCursorPosition();

    void register(Batch batch);

    void unregister(Batch batch);
}
