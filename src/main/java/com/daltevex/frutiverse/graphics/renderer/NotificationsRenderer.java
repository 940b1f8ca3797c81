/*
 * Collects notifications from the event bus and, for each, draws a type icon where the line from
 * the camera centre toward its world position crosses a rectangle inset from the view edges.
 * onNotification merges a repeated id by adding its duration to the stored entry. render counts
 * durations down and queues expired ids, then removes them after the forEach, because removing
 * from a HashMap during iteration would throw. Targets inside the rectangle produce no crossing
 * and are not drawn. The constructor subscribes to the bus and dispose unsubscribes.
 */
package com.daltevex.frutiverse.graphics.renderer;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.event.Notification;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.EventBusService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class NotificationsRenderer extends AbstractRenderer<Long> {

    private final EventBusService busService;
    private final CameraService camService;
    private final Map<Long, Notification> notifications = new HashMap<>();
    private final Set<Long> toRemove = new HashSet<>();
    /**
     * One 0.8-unit sprite per type, shared by all notifications of that type.
     */
    private final Map<Notification.Type, Sprite> sprites = new HashMap<>();
    private final Vector2 center = new Vector2();
    private final Vector2 pos = new Vector2();
    private final Vector2 intersection = new Vector2();

    public NotificationsRenderer(long objectId) {
        super(objectId, 10000);
        busService = ContextManager.getEventBusService();
        camService = ContextManager.getCameraService();

        for (var type : Notification.Type.values()) {
            var sprite = new Sprite(assetsService.getTexture(type.texture));
            sprite.setSize(0.8f, 0.8f);
            sprite.setOriginCenter();
            sprites.put(type, sprite);
        }

        busService.register(this);
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        center.set(camService.getPosition());

        notifications.forEach((id, notification) ->
                renderNotification(notification, batch, timeStep));
        // Removal is deferred until the map has been fully iterated.
        toRemove.forEach(notifications::remove);
        toRemove.clear();

        return false;
    }

    private void renderNotification(Notification notification, SpriteBatch batch, float timeStep) {
        // When decDuration returns true, the entry is queued for removal and not drawn this frame.
        if (notification.decDuration(timeStep)) {
            toRemove.add(notification.getId());
            return;
        }

        var pos = getNotificationPosition(notification);
        if (pos != null) {
            var sprite = sprites.get(notification.getType());
            sprite.setOriginBasedPosition(pos.x, pos.y);
            sprite.draw(batch);
        }
    }

    private Vector2 getNotificationPosition(Notification notification) {
        pos.set(notification.getPosition().getPosition());
        var off = 0.5f;
        // Half-extents of the camera viewport, inset 0.5 units so the icon stays inside the
        // screen.
        var width = camService.getCamera().viewportWidth / 2 - off;
        var height = camService.getCamera().viewportHeight / 2 - off;

        // Edges are tried as right, left, top, bottom, and the first crossing wins; a line through
        // a corner takes the side edge.
        if (intersectBorder(width, -height, width, height))
            return intersection;
        if (intersectBorder(-width, -height, -width, height))
            return intersection;
        if (intersectBorder(-width, height, width, height))
            return intersection;
        if (intersectBorder(-width, -height, width, -height))
            return intersection;

        return null;
    }

    /**
     * The result is written into the shared intersection field. The second segment runs from the
     * camera centre to pos, which must be set first.
     */
    private boolean intersectBorder(float x1, float y1, float x2, float y2) {
        return Intersector.intersectSegments(x1 + center.x, y1 + center.y, x2 + center.x, y2 + center.y,
                center.x, center.y, pos.x, pos.y, intersection);
    }

    @Subscribe
    public void onNotification(Notification notification) {
        // For a repeated id, the incoming object is discarded after its duration is added to the
        // stored one.
        var current = notifications.get(notification.getId());
        if (current != null)
            current.incDuration(notification.getDuration());
        else
            notifications.put(notification.getId(), notification);
    }

    @Override
    public void dispose() {
        busService.unregister(this);
    }
}
