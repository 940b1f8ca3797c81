/*
 * Debug overlay that draws a flow field as arrows on a grid around the player. The key code tested
 * in render toggles the static visible flag, and drawing happens only when that flag is on and the
 * static flowField is set. On each shown frame, the sprite batch is closed and a ShapeRenderer
 * draws in the batch's projection. It samples the field's lookup at every whole-unit grid point,
 * and then the batch is reopened.
 */
package com.daltevex.frutiverse.graphics.renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.FlowField;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.service.CameraService;

public class FlowFieldRenderer extends AbstractRenderer<Long> {
    public static boolean visible = false;

    private final LevelService levelService;
    private final CameraService camService;

    private final ShapeRenderer shapeRenderer;

    private final Vector2 pos = new Vector2();
    private final Vector2 rd = new Vector2();

    public FlowFieldRenderer(long object) {
        super(object, 2000);
        levelService = ContextManager.getService(LevelService.class);
        camService = ContextManager.getCameraService();
        shapeRenderer = new ShapeRenderer();
    }

    public static FlowField flowField;

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        // debug toggle key
        if (Gdx.input.isKeyJustPressed(135)) {
            visible = !visible;
        }

        if (!visible || flowField == null) {
            return false;
        }

        Ship ship = levelService.getPlayer();

        // SpriteBatch and ShapeRenderer cannot draw at the same time, so the batch is ended here
        // and begun again after shapeRenderer.end.
        batch.end();

        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());

        flowField = new ObstacleFlowField(null, true, 0);

        flowField.setShip(ship);
        flowField.setTarget(camService::getCursorPosition);

        pos.set(levelService.getPlayer().getPosition());

        // Half the side of the sampled square, truncated to whole units. For example, a world size
        // of 20 at zoom 1 gives 14. Then x and y each run from −14 to +13 around the player, for
        // 28 × 28 = 784 samples.
        float size = (int) (getWorldSize() * 0.7f * camService.getZoom());

        float sx = pos.x;
        float sy = pos.y;

        for (float x = sx - size; x < sx + size; x += 1) {
            for (float y = sy - size; y < sy + size; y += 1) {
                pos.set(x, y);

                rd.set(flowField.lookup(pos));

                // The colour is chosen from the raw lookup vector, before it is shortened for
                // drawing.
                shapeRenderer.setColor(getColor(rd));

                // Zero vectors get no marker at all. Non-zero ones are scaled by 0.3 and their
                // length is clamped to 0.2–0.9. For example, a raw length of 0.5 is coloured
                // orange, scales to 0.15 and is then lengthened to 0.2.
                if (!rd.isZero()) {
                    rd.scl(0.3f);
                    rd.setLength(MathUtils.clamp(rd.len(), 0.2f, 0.9f));
                    shapeRenderer.circle(pos.x, pos.y, 0.05f, 11);
                    shapeRenderer.line(pos.x, pos.y, pos.x + rd.x, pos.y + rd.y);
                }
            }
        }

        shapeRenderer.end();
        batch.begin();

        return false;
    }

    /**
     * The colour bands are: below 0.2 red, below 0.7 orange, and olive otherwise.
     */
    private Color getColor(Vector2 dir) {
        if (dir.len() < 0.2f) {
            return Color.RED;
        }

        if (dir.len() < 0.7f) {
            return Color.ORANGE;
        }

        return Color.OLIVE;
    }

    @Override
    public void dispose() {
        super.dispose();
        shapeRenderer.dispose();
    }
}
