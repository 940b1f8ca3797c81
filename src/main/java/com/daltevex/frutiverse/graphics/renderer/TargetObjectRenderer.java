/*
 * When the player ship has a target, draws a lead marker and a point marker for it each frame. The
 * lead marker sits where VectorUtil predicts a shot from weapon group 1 meets the target. The
 * point marker sits at the position NotificationsUtil computes for the target with a 0.8 margin,
 * and is skipped when that result is null. render returns early without a player or without a
 * target, then draws the prediction before the point.
 */
package com.daltevex.frutiverse.graphics.renderer;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.frutiverse.util.NotificationsUtil;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.math.VectorUtil;

public class TargetObjectRenderer extends AbstractRenderer<Long> {

    private final EventBusService busService;
    private final LevelService levelService;
    private final Sprite prediction;
    private final Sprite indicator;
    private final Sprite point;
    private final Vector2 pos = new Vector2();
    private final Vector2 pred = new Vector2();
    /**
     * Target velocity relative to the ship.
     */
    private final Vector2 velDel = new Vector2();
    private final Vector2 off = new Vector2();

    public TargetObjectRenderer(long objectId) {
        super(objectId, 10000);
        busService = ContextManager.getEventBusService();
        levelService = ContextManager.getService(LevelService.class);

        // Sprites are sized in world units and centred on their origin for origin-based placement.
        prediction = new Sprite(assetsService.getTexture("textures/ui/target_prediction.png"));
        prediction.setSize(0.6f, 0.6f);
        prediction.setOriginCenter();

        indicator = new Sprite(assetsService.getTexture("textures/ui/velocity_indicator.png"));
        indicator.setSize(0.25f, 1f);
        indicator.setOriginCenter();

        point = new Sprite(assetsService.getTexture("textures/ui/target_point.png"));
        point.setSize(0.5f, 0.5f);
        point.setOriginCenter();
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        final var ship = levelService.getPlayer();

        if (ship == null)
            return false;

        final var target = ship.getControl().getTargetObject();

        if (target == null)
            return false;

        renderPrediction(batch, ship, target);
        renderPoint(batch, ship, target);

        return false;
    }

    private void renderPrediction(SpriteBatch batch, Ship ship, TargetObject target) {
        pos.set(target.getPosition());
        var activeGroup = 1;
        // The velocity of weapon group 1 is passed as the projectile velocity for the lead
        // calculation.
        pos.set(VectorUtil.getPredictedPosition(ship, target, ship.getWeapons().getWeaponGroupVelocity(activeGroup)));
        prediction.setOriginBasedPosition(pos.x, pos.y);
        prediction.draw(batch);
    }

    private void renderVelocityIndicator(SpriteBatch batch, Ship ship, TargetObject target) {
        pos.set(ship.getPosition());
        velDel.set(target.getLinearVelocity()).sub(ship.getLinearVelocity());
        pos.set(0.8f * ship.width, 0).rotateRad(velDel.angleRad()).add(ship.getPosition());
        off.set(0.25f, 0).setAngleRad(velDel.angleRad());
        var size = Math.min(velDel.len(), 10);

        if (size > 5)
            renderIndicator(batch, 4);
        if (size > 2)
            renderIndicator(batch, 3);
        if (size > 1)
            renderIndicator(batch, 2);
        if (size > 0.2f)
            renderIndicator(batch, 1);
    }

    private void renderIndicator(SpriteBatch batch, int step) {
        indicator.setRotation(velDel.angleDeg());
        indicator.setOriginBasedPosition(pos.x + step * off.x, pos.y + step * off.y);
        indicator.draw(batch);
    }

    private void renderPoint(SpriteBatch batch, Ship ship, TargetObject target) {
        // A null result means no marker is drawn this frame.
        var pos = NotificationsUtil.getPosition(target.getPosition(), 0.8f);
        if (pos != null) {
            point.setOriginBasedPosition(pos.x, pos.y);
            point.draw(batch);
        }
    }

    @Override
    public void dispose() {
    }
}
