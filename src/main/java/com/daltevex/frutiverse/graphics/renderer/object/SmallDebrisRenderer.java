/*
 * Draws a small debris piece as a textured mesh with a sprite outline, both placed at the debris's
 * position and angle. The mesh comes from a pending SpriteMeshUpdate. updateVertices turns it into
 * a mesh once and then clears it, and assigning a new update through the setter makes the next
 * render rebuild the mesh. The outline is recomputed on every frame from the debris's local
 * vertices, rotated by its angle.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.mesh.ObjectMesh;
import com.daltevex.frutiverse.graphics.model.SpriteMeshUpdate;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.SmallDebris;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.EventBusService;

import lombok.Setter;

public class SmallDebrisRenderer extends AbstractRenderer<SmallDebris> {

    private final CameraService camService;
    private final LevelService levelService;
    private final EventBusService busService;

    /**
     * Thickness of each border strip, and the size of each joint sprite.
     */
    private final float borderSize = 0.1f;
    private final Sprite border;
    private final Sprite vertex;
    private Sprite sprite;
    private boolean updateSprite;
    private ObjectMesh mesh;
    /**
     * A non-null update is consumed by the next updateVertices call, which then resets the field
     * to null.
     */
    @Setter
    private SpriteMeshUpdate update;
    private final Sprite path;

    private final Vector2 prevPos = new Vector2();
    private final Vector2 step = new Vector2();
    private final Vector2 pos = new Vector2();
    private final Vector2 vel = new Vector2();
    private final Vector2 delta = new Vector2();
    private final Vector2 from = new Vector2();
    private final Vector2 to = new Vector2();
    private final Vector2 oldPos = new Vector2();

    public SmallDebrisRenderer(SmallDebris object) {
        super(object, 180);
        camService = ContextManager.getCameraService();
        levelService = ContextManager.getService(LevelService.class);
        busService = ContextManager.getEventBusService();
        border = new Sprite(assetsService.getTexture("textures/objects/debris_border.png"));
        vertex = new Sprite(assetsService.getTexture("textures/objects/debris_vertex.png"));
        vertex.setSize(borderSize, borderSize);
        vertex.setOriginCenter();
        path = new Sprite(assetsService.getTexture("textures/radar/circle.png"));
        path.setSize(10, 10);
        path.setOriginCenter();
        path.setColor(Color.BROWN);
        // The update is queued and applied in the constructor, so the mesh is non-null when render
        // first calls setLocation on it.
        update = new SpriteMeshUpdate(object.getVertices(), 1f);
        updateVertices();
    }

    public void updateVertices() {
        if (update == null) {
            return;
        }
        // The previous mesh is freed before it is replaced.
        if (mesh != null) {
            mesh.dispose();
        }
        mesh = ObjectMesh.create(update.getDefinition());
        update = null;
    }

    @Override
    public boolean isVisible() {
        pos.set(object.getPosition());
        // The debris counts as visible within 40 world units of the camera position.
        return pos.dst(camService.getPosition()) < 20 * 2;
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        updateVertices();
        pos.set(object.getPosition());
        mesh.setLocation(pos, object.getAngleDeg());
        // Standard alpha blending is switched on before the mesh is drawn, so the texture's
        // transparent texels blend with what is behind them.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // The background texture is bound to unit 0, and the mesh is drawn with the batch's
        // current shader.
        assetsService.getTexture("textures/objects/debris_bcg.png").bind(0);
        mesh.render(batch.getShader(), GL20.GL_TRIANGLES);

        Vector2[] vertices = object.getVertices();
        for (int i = 0; i < vertices.length; i++) {
            // Local vertices are rotated by the debris angle and then offset to world space; the
            // modulo closes the outline.
            from.set(vertices[i]).rotateRad(object.getAngleRad());
            to.set(vertices[(i + 1) % vertices.length]).rotateRad(object.getAngleRad());

            delta.set(to).sub(from);
            pos.set(from).add(object.getPosition());

            border.setSize(delta.len(), borderSize);
            border.setOrigin(0, border.getHeight() / 2f);
            border.setRotation(delta.angleDeg());
            border.setOriginBasedPosition(pos.x, pos.y);
            border.draw(batch);

            vertex.setOriginBasedPosition(pos.x, pos.y);
            vertex.draw(batch);
        }
        // After the loop, pos holds the world position of the last outline vertex, and that is the
        // value oldPos receives.
        oldPos.set(pos);

        return object.isDestroyed();
    }

    @Override
    public void dispose() {
        if (sprite != null) {
            sprite.getTexture().dispose();
        }
        if (mesh != null) {
            mesh.dispose();
        }
    }

}
