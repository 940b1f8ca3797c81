/*
 * Steers the camera toward the player ship each frame through shipUpdate4. It places a look-ahead
 * point ahead of the ship from its smoothed heading and smoothed velocity, eases the camera toward
 * that point, and eases zoom toward a value that grows with ship speed and cursor distance. pos,
 * vel, angle and zoom persist between frames, so each call continues from the previous one. A
 * ResetCamera event on the bus resynchronises pos with the ship and zoom with the camera.
 */
package com.daltevex.frutiverse.service.defaultimpl;

import com.badlogic.gdx.ai.utils.ArithmeticUtils;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.ui.event.ResetCamera;
import com.daltevex.gamecore.config.GameConstantsService;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.CameraUpdater;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.object.GameObject;

import org.greenrobot.eventbus.Subscribe;

public class ShipCameraUpdater implements CameraUpdater {

    private final LevelService levelService;
    private final CameraService camService;
    private final GameConstantsService constantsService;
    private final EventBusService busService;
    /**
     * Reused vectors so the per-frame math creates no new vectors; pos is the smoothed camera
     * position and vel the smoothed ship velocity.
     */
    private final Vector2 pos = new Vector2();
    private final Vector2 oldPos = new Vector2();
    private final Vector2 vel = new Vector2();
    private final Vector2 delta = new Vector2();
    private final Vector2 desired = new Vector2();
    private final Vector2 desiredVelocity = new Vector2();
    private final Vector2 shipPos = new Vector2();
    private final Vector2 cursorPos = new Vector2();
    private final Vector2 targetPos = new Vector2();
    private final Vector2 shipDelta = new Vector2();
    private final Vector2 cursorDelta = new Vector2();
    private final Vector2 velocityDelta = new Vector2();
    /**
     * Zoom level before the speed and cursor-distance terms are added.
     */
    private float baseZoom = 0.8f;
    private float w1 = 0.98f, w2 = 1f - w1, w3 = 0f;
    /**
     * k1 weights ship speed and k2 weights ship-to-cursor distance when the desired zoom is
     * computed.
     */
    private float k1 = 0.05f, k2 = 0.0002f, k3 = 0.05f;
    private float zoom = 1f;
    /**
     * Smoothed ship heading in radians, starting at 0.
     */
    private float angle;

    public ShipCameraUpdater(
            LevelService levelService,
            CameraService camService,
            GameConstantsService constantsService,
            EventBusService busService) {
        this.levelService = levelService;
        this.camService = camService;
        this.constantsService = constantsService;
        this.busService = busService;
        // Sets the camera's zoom range to 0.7..1.3 and its starting zoom before registering for
        // ResetCamera events.
        camService.setMinZoom(0.7f);
        camService.setMaxZoom(1.3f);
        camService.setZoom(zoom);
        busService.register(this);
    }

    @Subscribe
    public void onResetCamera(ResetCamera resetCamera) {
        // There is no null check here, unlike shipUpdate4, so a player ship must exist when the
        // event arrives.
        Ship ship = levelService.getPlayer();
        oldPos.set(ship.getPosition());
        pos.set(oldPos);
        // The camera is moved only when it still sits at the origin; otherwise it stays put and
        // later updates ease it toward pos.
        if (camService.getPosition().isZero()) {
            camService.setPosition(pos);
        }
        // Copies the camera's zoom so the next eased zoom continues from the camera's actual
        // value.
        zoom = camService.getZoom();
    }

    @Override
    public void update(float timeStep) {
        shipUpdate4(timeStep);
    }

    private void shipUpdate4(float timeStep) {
        Ship ship = levelService.getPlayer();
        if (ship == null) {
            return;
        }
        shipPos.set(ship.getPosition());
        cursorPos.set(camService.getCursorPosition());

        // Upper bound on the camera's offset from the ship: 30% of the target screen height,
        // scaled by zoom.
        float maxDelta = 0.3f * zoom * constantsService.getTargetScreenHeightM();
        //interpolated angle
        float desiredAngle = ship.getAngleRad();
        float angleDelta = desiredAngle - angle;
        float lambda = 1f;
        // 1 - exp(-lambda·dt) gives easing that does not depend on frame rate; at lambda 1 and dt
        // 1/60, about 1.65% of the remaining angle is closed each frame.
        float alpha = 1f - (float) Math.exp(-lambda * timeStep);
        angle += angleDelta * alpha;

        //look-ahead target from heading and smoothed velocity
        float bearing = VectorUtil.bearingToTarget(Vector2.Zero, ship.getAngleRad(), vel);
        // vel moves 10·dt of the way toward the ship's velocity, about 17% per frame at 60 fps.
        velocityDelta.set(ship.getLinearVelocity())
                .sub(vel)
                .scl(timeStep * 10f);
        vel.add(velocityDelta);

        // The velocity look-ahead is scaled by 1.1 at a bearing of 0 and by 0.1 at a bearing of π,
        // so it shrinks as the motion turns away from the heading.
        desiredVelocity.set(vel)
                .scl(zoom)
                .scl(1.1f - Math.abs(bearing / MathUtils.PI));
        // Base offset of length 0.1·zoom·maxDelta along the smoothed heading, plus the velocity
        // term, capped at maxDelta; zoom 1 and screen height 10 give maxDelta 3 and a base offset
        // of 0.3.
        shipDelta.set(0.1f * zoom * maxDelta, 0)
                .setAngleRad(angle)
                .add(desiredVelocity)
                .limit(maxDelta);
        desired.set(shipDelta)
                .add(shipPos);

        //interpolated camera position
        bearing = Math.abs(ship.getBearingToTarget(cursorPos));
        float angScl = 1f;
        //camera position interpolation speed
        lambda = 4f * angScl;
        // With lambda 4, alpha is about 0.065 at dt 1/60.
        alpha = 1f - (float) Math.exp(-lambda * timeStep);

        float dst = pos.dst(desired);
        // Maps a smoothstep result in 0..1, taken between edges 6·zoom and 3 on the distance to
        // the target, onto a 0.5..1 multiplier on the easing speed.
        float alphaScl = 0.5f * VectorUtil.smoothstep(6.0f * zoom, 3f, dst) + 0.5f;

        pos.lerp(desired, alpha * alphaScl);
        camService.setPosition(pos);

        //interpolated zoom
        float desiredZoom = baseZoom +
                ship.getLinearVelocity().len() * k1 +
                ship.getPosition().dst(camService.getCursorPosition()) * k2;
        // desiredZoom is 0.8 + speed·0.05 + cursor distance·0.0002; at speed 4 and a cursor 500
        // away that is 1.1, so from zoom 1 at dt 1/60 zoom rises by about 0.0017 this frame.
        float delta = desiredZoom - zoom;
        delta *= timeStep;
        zoom += delta;
        camService.setZoom(zoom);
    }

    private void shipUpdate(float timeStep) {
        Ship ship = levelService.getPlayer();
        if (ship == null) {
            return;
        }
        shipPos.set(ship.getLinearVelocity()).scl(0.58f).add(ship.getPosition());
        cursorPos.set(camService.getCursorPosition());
        if (ship.getTargetObject() != null) {
            targetPos.set(ship.getTargetObject().getPosition());
            k3 = k1;
        } else {
            targetPos.setZero();
            k3 = 0f;
        }
        updateWeights();
        float bearingToTarget = ship.getBearingToTarget(cursorPos);
        float bearing = Math.abs(bearingToTarget);
        float angScl = 1f - bearing / MathUtils.PI;

        shipPos.scl(w1);
        cursorPos.scl(w2);
        targetPos.scl(w3);

        desired.set(shipPos).add(cursorPos).add(targetPos);

        float lambda = 5f * angScl;
        float alpha = 1f - (float) Math.exp(-lambda * timeStep);
        oldPos.set(pos);
        delta.set(desired).sub(pos);
        delta.scl(alpha);
        pos.add(delta);

        float desiredZoom = baseZoom +
                ship.getLinearVelocity().len() * k1 +
                ship.getPosition().dst(camService.getCursorPosition()) * k2;
        float delta = desiredZoom - zoom;
        delta *= timeStep;
        zoom += delta;

        camService.setPosition(pos);
        camService.setZoom(zoom);
    }

    private void updateWeights() {
        if (targetPos.isZero()) {
            w1 = 0.9f;
            w2 = 1f - w1;
            w3 = 0f;
        } else {
            w1 = 0.7f;
            w2 = 0.2f;
            w3 = 1f - (w1 + w2);
        }
    }

    private void shipUpdate3(float timeStep) {
        Ship ship = levelService.getPlayer();
        if (ship == null) {
            return;
        }
        float angDel = VectorUtil.wrapAngleAroundZero(ship.getLinearVelocity().angleRad() - ship.getAngleRad());
        angDel = Math.abs(angDel);
        float scl = -0.318f * angDel + 1f;

        desired.set(ship.getLinearVelocity())
                .scl(0.5f)
                .limit(0.3f * constantsService.getTargetScreenHeightM())
                .scl(scl)
                .add(ship.getPosition());
        delta.set(desired).sub(pos);
        delta.scl(0.05f);
        pos.add(delta);
        camService.setPosition(pos);

        float desiredZoom = baseZoom +
                ship.getLinearVelocity().len() * k1 +
                ship.getPosition().dst(camService.getCursorPosition()) * k2;
        float delta = desiredZoom - zoom;
        delta *= timeStep;
        zoom += delta;
        camService.setZoom(zoom);
    }

    private void shipUpdate2() {
        GameObject player = levelService.getPlayer();

        float offScale = 0.7f;

        pos.set(player.getPosition());
        vel.set(player.getLinearVelocity());

        float angDel = ArithmeticUtils.wrapAngleAroundZero(vel.angleRad() - player.getAngleRad());
        angDel = Math.abs(angDel);
        float scl = -0.318f * angDel + 1f;

        Vector2 offset = vel.cpy().add(vel.cpy().setAngleRad(player.getAngleRad()).scl(scl)).scl(offScale);
        Vector2 desired = pos.add(offset);
        delta.set(desired).sub(oldPos);
        delta.scl(0.05f);
        oldPos.add(delta);

        camService.setPosition(oldPos);
    }
}
