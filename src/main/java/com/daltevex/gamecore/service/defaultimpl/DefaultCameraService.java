/*
 * Keeps zoom, rotation and position as its own state and copies them into an OrthographicCamera in
 * updateCamera. It then gives the camera's combined matrix to every registered Batch. Setters take
 * effect only at the next updateCamera. The camera field starts null, so setCamera must be called
 * before updateCamera, getProjectionMatrix or any screen-to-world conversion.
 */
package com.daltevex.gamecore.service.defaultimpl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.daltevex.gamecore.service.CameraService;

import java.util.HashSet;
import java.util.Set;

public class DefaultCameraService implements CameraService {

    private OrthographicCamera cam;
    /**
     * A set, so registering the same batch twice has no further effect.
     */
    private Set<Batch> batches = new HashSet<>();
    private float zoom = 1.0f;
    private float minZoom = 0.02f;
    private float maxZoom = 50.f;
    /**
     * In radians; null means updateCamera does not touch the camera's orientation.
     */
    private Float rotation = null;
    /**
     * setPosition copies into this vector, and getPosition returns this same object. Changing the
     * returned vector therefore moves the camera at the next update.
     */
    private Vector2 position = new Vector2();

    @Override
    public void updateCamera(float timeStep) {
        Vector2 cameraPosition = getPosition();
        // Up and direction are reset before rotating, so the rotation is absolute and does not add
        // to the last frame's. For example, 0.5 rad becomes cam.rotate(-28.65) degrees.
        if (rotation != null) {
            cam.up.set(0, 1, 0);
            cam.direction.set(0, 0, -1);
            cam.rotate(-rotation * MathUtils.radiansToDegrees);
        }
        cam.position.x = cameraPosition.x;
        cam.position.y = cameraPosition.y;
        cam.zoom = getZoom();
        cam.update();
        batches.forEach(b -> b.setProjectionMatrix(getProjectionMatrix()));
    }

    @Override
    public Matrix4 getProjectionMatrix() {
        return cam.combined;
    }

    @Override
    public void zoom(float delta) {
        // Adds to the stored zoom, then clamps it: 49.5 plus 2 gives 51.5, which is stored as 50
        // under the default maximum.
        zoom += delta;
        setZoom(zoom);
    }

    @Override
    public void setZoom(float zoom) {
        // Clamped against the bounds in force now; a later change to minZoom or maxZoom does not
        // re-clamp the stored value.
        this.zoom = MathUtils.clamp(zoom, minZoom, maxZoom);
    }

    @Override
    public float getZoom() {
        return zoom;
    }

    @Override
    public float getMinZoom() {
        return minZoom;
    }

    @Override
    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    @Override
    public float getMaxZoom() {
        return maxZoom;
    }

    @Override
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public Vector2 getPosition() {
        return position;
    }

    @Override
    public void setPosition(Vector2 pos) {
        position.set(pos);
    }

    @Override
    public Float getRotationRad() {
        return rotation;
    }

    @Override
    public void setRotationRad(Float rotation) {
        this.rotation = rotation;
    }

    @Override
    public OrthographicCamera getCamera() {
        return cam;
    }

    @Override
    public void setCamera(OrthographicCamera cam) {
        this.cam = cam;
    }

    @Override
    public Vector2 getWorldPosition(float screenX, float screenY) {
        // unproject takes screen coordinates with y pointing down and uses the matrices computed
        // by the last cam.update, so the result reflects the last updateCamera call.
        Vector3 pos3 = cam.unproject(new Vector3(screenX, screenY, 0));
        return new Vector2(pos3.x, pos3.y);
    }

    @Override
    public Vector2 getCursorPosition() {
        return getWorldPosition(Gdx.input.getX(), Gdx.input.getY());
    }

    @Override
    public void register(Batch batch) {
        batches.add(batch);
    }

    @Override
    public void unregister(Batch batch) {
        batches.remove(batch);
    }
}
