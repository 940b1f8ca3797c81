/*
 * Draws a planet as textured crust meshes, a scaled-down core copy of each mesh, and a sprite
 * outline around each vertex ring, all placed at the planet's position and angle. Mesh geometry
 * comes from a pending PlanetUpdate. updateVertices turns it into GPU meshes and then clears it,
 * so new geometry appears only after a fresh update is assigned through the setter. render calls
 * updateVertices first on every frame, so such an update takes effect on the next frame. The
 * planet's vertex rings are in local coordinates and are rotated and offset only when the outline
 * is drawn.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.mesh.ObjectMesh;
import com.daltevex.frutiverse.graphics.model.PlanetUpdate;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.effect.Shader;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.service.CameraService;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

public class PlanetRenderer extends AbstractRenderer<Planet> {

    private final CameraService camService;
    /**
     * Thickness of each border strip, and the size of the joint sprite.
     */
    private final float borderSize = 0.2f;
    private final Sprite border;
    private final Sprite vertex;

    private final Vector2 pos = new Vector2();
    private final Vector2 delta = new Vector2();
    private final Vector2 from = new Vector2();
    private final Vector2 to = new Vector2();
    /**
     * Crust meshes, one per mesh definition in the update; coreMeshes holds a 0.85-scaled copy of
     * each, in the same order.
     */
    private List<ObjectMesh> meshes = new ArrayList<>();
    private List<ObjectMesh> coreMeshes = new ArrayList<>();

    /**
     * A non-null update means new geometry is waiting; the next updateVertices call consumes it
     * and sets the field back to null.
     */
    @Setter
    private PlanetUpdate update;

    private final Shader shader;

    public PlanetRenderer(Planet object) {
        super(object, 250);
        camService = ContextManager.getCameraService();
        shader = shaderService.getShader("shaders/default.vert", "shaders/default.frag");
        border = new Sprite(assetsService.getTexture("textures/objects/planet_border.png"));
        vertex = new Sprite(assetsService.getTexture("textures/objects/planet_vertex.png"));
        vertex.setSize(borderSize, borderSize);
        // A centred origin lets the joint sprite rotate about its own middle.
        vertex.setOrigin(vertex.getWidth() * 0.5f, vertex.getHeight() * 0.5f);
        // The constructor queues an update from the planet's vertex rings and applies it at once,
        // so the meshes exist before the first render.
        update = new PlanetUpdate(object.getVertices(), 1f);
        updateVertices();
    }

    public void updateVertices() {
        // With nothing pending, the existing meshes are kept.
        if (update == null) {
            return;
        }
        long st = System.currentTimeMillis();
        // The old meshes are released before the lists are refilled, so replacing the geometry
        // frees their GPU resources.
        disposeMeshes();
        update.getMeshes()
                .forEach(def -> {
                    meshes.add(ObjectMesh.create(def));
                    // Each definition yields two meshes: a full-size crust and a core scaled by
                    // 0.85 on every axis.
                    float scale = 0.85f;
                    ObjectMesh mesh = ObjectMesh.create(def);
                    mesh.scale(scale, scale, scale);
                    coreMeshes.add(mesh);
                });
        update = null;
    }

    @Override
    public boolean isVisible() {
        pos.set(object.getPosition());
        // The visibility range grows with the planet; a planet of radius 15 is visible within 50
        // units of the camera.
        return pos.dst(camService.getPosition()) < 35 + object.getRadius();
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        updateVertices();
        pos.set(object.getPosition());
        meshes.forEach(mesh -> renderBackground(batch, mesh, "textures/objects/planet_crust.png"));
        coreMeshes.forEach(mesh -> renderBackground(batch, mesh, "textures/objects/planet_core.png"));
        // One closed outline is drawn per vertex ring.
        object.getVertices().forEach(vertices -> renderBorder(batch, vertices));

        return object.isDestroyed();
    }

    /**
     * Each mesh is placed at the planet's current position and angle before drawing, and it
     * renders with whatever shader the batch holds.
     */
    private void renderBackground(SpriteBatch batch, ObjectMesh mesh, String texture) {
        mesh.setLocation(pos, object.getAngleDeg());
        assetsService.getTexture(texture).bind(0);
        mesh.render(batch.getShader(), GL20.GL_TRIANGLES);
    }

    private void renderBorder(SpriteBatch batch, Vector2[] vertices) {
        for (int i = 0; i < vertices.length; i++) {
            // Local ring vertices are rotated by the planet's angle before the planet position is
            // added; the modulo closes the ring.
            from.set(vertices[i]).rotateRad(object.getAngleRad());
            to.set(vertices[(i + 1) % vertices.length]).rotateRad(object.getAngleRad());

            delta.set(to).sub(from);
            pos.set(from).add(object.getPosition());
            border.setSize(delta.len(), borderSize);
            border.setOrigin(0, border.getHeight() * .5f);
            border.setRotation(delta.angleDeg());
            border.setOriginBasedPosition(pos.x, pos.y);
            border.draw(batch);

            vertex.setOriginBasedPosition(pos.x, pos.y);
            // Unlike the debris and liquid joints, the joint sprite here is turned to match its
            // strip.
            vertex.setRotation(delta.angleDeg());
            vertex.draw(batch);
        }
    }


    /**
     * Empties both lists after disposing them, so repeated calls, such as a rebuild followed by
     * dispose, never free the same mesh twice.
     */
    public void disposeMeshes() {
        meshes.forEach(Mesh::dispose);
        meshes.clear();
        coreMeshes.forEach(Mesh::dispose);
        coreMeshes.clear();
    }

    @Override
    public void dispose() {
        disposeMeshes();
    }

}
