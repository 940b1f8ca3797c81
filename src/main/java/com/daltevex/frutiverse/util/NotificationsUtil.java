/*
 * Finds where the line from the camera center to a target crosses the view rectangle, shrunk by
 * offset and scaled by zoom, so an indicator can sit on the screen edge. It returns the shared
 * static intersection vector, which is overwritten on each call, or null when the target lies
 * inside the rectangle. Callers must copy the result before calling again, because all three work
 * vectors are static.
 */
package com.daltevex.frutiverse.util;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.CameraService;

public class NotificationsUtil {

    private static final Vector2 pos = new Vector2();
    private static final Vector2 intersection = new Vector2();
    private static final Vector2 center = new Vector2();

    private NotificationsUtil() {
    }


    public static Vector2 getPosition(Vector2 targetPos, float offset) {
        CameraService camService = ContextManager.getCameraService();
        center.set(camService.getPosition());

        pos.set(targetPos);
        float width = camService.getCamera().viewportWidth / 2 - offset;
        float height = camService.getCamera().viewportHeight / 2 - offset;
        width *= camService.getZoom();
        height *= camService.getZoom();

        // Edges are tested in the order right, left, top, bottom, and the first hit is returned.
        if (intersectBorder(width, -height, width, height)) return intersection;
        if (intersectBorder(-width, -height, -width, height)) return intersection;
        if (intersectBorder(-width, height, width, height))  return intersection;
        if (intersectBorder(-width, -height, width, -height)) return intersection;

        return null;
    }

    private static boolean intersectBorder(float x1, float y1, float x2, float y2) {
        return Intersector.intersectSegments(x1 + center.x, y1 + center.y, x2 + center.x, y2 + center.y,
                center.x, center.y, pos.x, pos.y, intersection);
    }

}
