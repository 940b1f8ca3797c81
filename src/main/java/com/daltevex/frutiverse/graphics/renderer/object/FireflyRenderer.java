/*
 * Draws a firefly body and two wings hinged to it, positioned and rotated each frame from the
 * object's position and angle. The wing angle follows a sine wave. Its speed, base angle and swing
 * ease between normal and beaming presets over 0.35 s, depending on whether the firefly's ray is
 * firing. render returns the object's isDead flag.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;

public class FireflyRenderer extends AbstractRenderer<Firefly> {
    /**
     * These are fractions of the body height (hinge x) and wing height (pivot y).
     */
    private static final float WING_HINGE_X_RATIO = 0.075f;
    private static final float WING_PIVOT_Y_RATIO = 0.13218391f;
    private static final float NORMAL_FLAP_SPEED = 8f;
    private static final float NORMAL_FLAP_BASE_DEG = 5f;
    private static final float NORMAL_FLAP_SWING_DEG = 54f;
    private static final float BEAMING_FLAP_SPEED = 18f;
    private static final float BEAMING_FLAP_BASE_DEG = 8f;
    private static final float BEAMING_FLAP_SWING_DEG = 14f;
    private static final float FLAP_MODE_TRANSITION_TIME = 0.35f;

    private final Sprite body;
    private final Sprite leftWing;
    private final Sprite rightWing;
    private final Vector2 pos = new Vector2();
    private final Vector2 hinge = new Vector2();

    private float flapPhase;
    private float beamingBlend;

    public FireflyRenderer(Firefly object) {
        super(object, object.getRendererData().getZIdx());

        Texture bodyTexture = assetsService.getTexture(object.getRendererData().getTexture());
        Texture wingTexture = assetsService.getTexture("textures/firefly/wing.png");

        body = new Sprite(bodyTexture);
        body.setSize(object.getHeight(), object.getWidth());
        body.setOriginCenter();

        // Wings use the body's scale of world units per body-texture pixel. For example, a 200 px
        // body drawn 2 units long makes a 100 px wing 1 unit.
        float wingWidth = object.getHeight() * wingTexture.getWidth() / bodyTexture.getWidth();
        float wingHeight = object.getHeight() * wingTexture.getHeight() / bodyTexture.getWidth();
        float wingPivotY = wingHeight * WING_PIVOT_Y_RATIO;

        leftWing = new Sprite(wingTexture);
        leftWing.setSize(wingWidth, wingHeight);
        // The pivot sits on the wing's right edge. The right wing is flipped vertically, so its
        // pivot is measured from the top to mirror the left one.
        leftWing.setOrigin(wingWidth, wingPivotY);

        rightWing = new Sprite(wingTexture);
        rightWing.setSize(wingWidth, wingHeight);
        rightWing.flip(false, true);
        rightWing.setOrigin(wingWidth, wingHeight - wingPivotY);
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        pos.set(object.getPosition());
        float objectAngle = object.getAngleDeg();
        float flapAngle = updateFlapAngle(timeStep);
        float wingHingeX = object.getHeight() * WING_HINGE_X_RATIO;

        body.setRotation(objectAngle);
        body.setOriginBasedPosition(pos.x, pos.y);
        body.draw(batch);

        // The wings rest 60° off the body axis on opposite sides. The right wing subtracts the
        // flap, so the two move as mirror images.
        float baseRot = 60.0f;

        // The hinges are offset ±0.13 of the body width across the axis.
        drawWing(batch, leftWing, wingHingeX, object.getWidth() * 0.13f, objectAngle - baseRot + flapAngle);

        drawWing(batch, rightWing, wingHingeX, -object.getWidth() * 0.13f, objectAngle + baseRot - flapAngle);

        return object.isDead();
    }

    private float updateFlapAngle(float timeStep) {
        float targetBlend = object.getRay().isFire() ? 1f : 0f;
        // A blend step of timeStep/0.35 carries beamingBlend from 0 to 1 in 0.35 s.
        float blendStep = timeStep / FLAP_MODE_TRANSITION_TIME;

        beamingBlend = approach(beamingBlend, targetBlend, blendStep);

        float flapSpeed = MathUtils.lerp(NORMAL_FLAP_SPEED, BEAMING_FLAP_SPEED, beamingBlend);
        float flapBase = MathUtils.lerp(NORMAL_FLAP_BASE_DEG, BEAMING_FLAP_BASE_DEG, beamingBlend);
        float flapSwing = MathUtils.lerp(NORMAL_FLAP_SWING_DEG, BEAMING_FLAP_SWING_DEG, beamingBlend);

        flapPhase += flapSpeed * timeStep;
        // The phase is wrapped once it passes 2π so it stays small.
        if (flapPhase > MathUtils.PI2) {
            flapPhase %= MathUtils.PI2;
        }

        // The result runs from flapBase to flapBase+flapSwing. That is 5–59° in normal mode and
        // 8–22° while beaming.
        return flapBase + flapSwing * (0.5f + 0.5f * MathUtils.sin(flapPhase));
    }

    /**
     * Moves current toward target by delta without overshooting it.
     */
    private float approach(float current, float target, float delta) {
        if (current < target) {
            return Math.min(current + delta, target);
        }
        return Math.max(current - delta, target);
    }

    private void drawWing(SpriteBatch batch, Sprite wing, float localX, float localY, float angleDeg) {
        // The body-local hinge offset is rotated by the body angle and then moved to the body
        // position.
        hinge.set(localX, localY).rotateDeg(object.getAngleDeg()).add(pos);
        wing.setRotation(angleDeg);
        wing.setOriginBasedPosition(hinge.x, hinge.y);
        wing.draw(batch);
    }
}
