/*
 * Draws a raindrop as a tinted square that grows from nothing to a random target size and is
 * turned half a turn from the drop's radial angle. The size grows linearly with elapsed time, and
 * render never reports the drop as finished.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.cloud.RainDrop;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.service.CameraService;

public class RainDropRenderer extends AbstractRenderer<RainDrop> {

    private static final Color RAIN_COLOR = new Color(0.6f, 0.7f, 0.9f, 0.5f);
    /**
     * Time needed to grow from size 0 to the target size.
     */
    private static final float GROW_DURATION = 0.4f;

    private final CameraService camService;
    private final Sprite sprite;
    private final Vector2 pos = new Vector2();
    /**
     * Chosen once per drop, between 0.2 and 0.3.
     */
    private final float targetSize;
    private float size;

    public RainDropRenderer(RainDrop object) {
        super(object, 190);
        camService = ContextManager.getCameraService();
        targetSize = MathUtils.random(0.2f, 0.3f);
        size = 0f;
        sprite = new Sprite(assetsService.getTexture("gamecore/textures/square.png"));
        sprite.setColor(RAIN_COLOR);
    }

    @Override
    public boolean isVisible() {
        pos.set(object.getPosition());
        return pos.dst(camService.getPosition()) < 20 * 2;
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        pos.set(object.getPosition());

        if (size < targetSize) {
            // The size grows at targetSize/GROW_DURATION per unit of time step and is clamped at
            // the target. For example, a target of 0.25 grows at 0.625, adds 0.0625 per 0.1 step,
            // and reaches full size after four such frames.
            size = Math.min(targetSize, size + (targetSize / GROW_DURATION) * timeStep);
        }
        sprite.setSize(size, size);
        // The origin is re-centred after each size change, so rotation and placement stay around
        // the drop's centre.
        sprite.setOriginCenter();
        // Adds a half turn to the radial angle, then converts it to degrees for the sprite.
        float angleRad = object.getRadial() + MathUtils.PI;
        sprite.setRotation(angleRad * MathUtils.radiansToDegrees);
        sprite.setOriginBasedPosition(pos.x, pos.y);
        sprite.draw(batch);

        return false;
    }
}
