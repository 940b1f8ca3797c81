/*
 * Draws a liquid drop as a shader-filled blob with a sprite outline, both rebuilt from the drop's
 * vertex list on every frame. Each render adds the frame's time step to a running total and
 * recomputes one outline point per drop vertex, relative to the drop's position. It samples a
 * closed Catmull-Rom spline through those points, builds a triangle mesh from the samples and
 * fills it with an animated shader, then draws border strips and joint sprites along the same
 * samples. The pos vector is shared scratch that several methods overwrite in turn.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.mesh.MeshDefinition;
import com.daltevex.frutiverse.graphics.mesh.ObjectMesh;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.liquid.LiquidDrop;
import com.daltevex.frutiverse.solarsystem.object.liquid.LiquidDropVertex;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.effect.Shader;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.math.BoundingBox;

public class LiquidDropRenderer extends AbstractRenderer<LiquidDrop> {

    private final CameraService camService;
    private final LevelService levelService;
    private final EventBusService busService;

    /**
     * Thickness of each border strip, and both the width and height of the joint sprite.
     */
    private final float borderSize = 0.2f;
    private final Sprite border;
    private final Sprite vertex;
    private final Shader body;

    /**
     * Running sum of every timeStep passed to render, fed to the body shader as u_time.
     */
    private float time;

    /**
     * One control point per drop vertex, kept relative to the drop's position so the mesh can be
     * offset by pos.
     */
    private final Vector2 vertices[];
    /**
     * Samples along the closed spline through the control points; the body mesh and the outline
     * are both built from these.
     */
    private final Vector2 splineVertices[];
    private ObjectMesh mesh;

    private final Vector2 prevPos = new Vector2();
    private final Vector2 step = new Vector2();
    private final Vector2 pos = new Vector2();
    private final Vector2 vel = new Vector2();
    private final Vector2 delta = new Vector2();
    private final Vector2 from = new Vector2();
    private final Vector2 to = new Vector2();
    private final Vector2 center = new Vector2();
    private final Vector2 tmp = new Vector2();

    public LiquidDropRenderer(LiquidDrop object) {
        super(object, 170);
        camService = ContextManager.getCameraService();
        levelService = ContextManager.getService(LevelService.class);
        busService = ContextManager.getEventBusService();
        border = new Sprite(assetsService.getTexture("textures/objects/liquid_border.png"));
        vertex = new Sprite(assetsService.getTexture("textures/objects/liquid_vertex.png"));
        vertex.setSize(borderSize, borderSize);
        vertex.setOriginCenter();
        body = shaderService.getShader("shaders/default.vert", "shaders/liquid_body.frag");

        // The arrays are sized once here from the drop's vertex count, so every later
        // updateVertices call reads exactly that many vertices from the drop.
        vertices = new Vector2[getObject().getVertices().size()];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = new Vector2();
        }
        // Two samples per control point, so a drop with 6 vertices yields 12 spline points and 12
        // border strips.
        splineVertices = new Vector2[vertices.length * 2];
        for (int i = 0; i < splineVertices.length; i++) {
            splineVertices[i] = new Vector2();
        }
        // Fills the control points before the first mesh is built, so that mesh uses real
        // positions rather than zero vectors.
        updateVertices();
        mesh = ObjectMesh.create(new MeshDefinition(vertices));
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        time += timeStep;
        pos.set(object.getPosition());
        // Recomputes control and spline points from the drop's current vertices and leaves pos at
        // the drop position, which renderBody then uses to place the mesh.
        updateVertices();
        renderBody(batch);
        renderBorder(batch);

        // the body mesh is rebuilt every frame
        mesh.dispose();
        // Setting the field to null makes renderBody and dispose skip a mesh that has already been
        // freed.
        mesh = null;

        return object.isDestroyed();
    }

    private void renderBody(SpriteBatch batch) {
        // Only the mesh built in the constructor reaches this dispose, because every completed
        // render leaves the field null.
        if (mesh != null) {
            mesh.dispose();
        }
        // The spline samples are relative to the drop, so the mesh is shifted to the drop's
        // position.
        mesh = ObjectMesh.create(new MeshDefinition(splineVertices));
        mesh.setPosition(pos);

        // Putting the body shader on the batch makes batch.getShader() below return it for the
        // mesh draw; passing null afterwards puts the batch back on its default shader.
        batch.setShader( body);
        // The resolution uniform is taken from the box around the control points, not around the
        // spline samples.
        BoundingBox bb = new BoundingBox(vertices);
        body.setUniformf("u_time", time);
        body.setUniformf("u_blobScale", 3f);
        body.setUniformf("u_resolution", bb.getWidth(), bb.getHeight());
        body.setUniformf("u_position", camService.getPosition());
        body.setUniformf("u_zoom", camService.getZoom());
        body.setUniformf("u_liquidPos", pos);
        body.setUniformf("u_mouse", pos);
        body.setUniformf("u_color", 0.2f, 0.6f, 1f, 1f);
        body.setUniformMatrix("u_projTrans", batch.getProjectionMatrix());
        body.setUniformi("u_texture", 0);
        body.setUniformf("u_baseColor", 0.5f, 0.8f, 1f);
        body.setUniformf("u_shine", 0.8f);
        // The background texture goes to unit 0, which is the unit the u_texture uniform names.
        assetsService.getTexture("textures/objects/liquid_bcg.png").bind(0);

        mesh.render(batch.getShader(), GL20.GL_TRIANGLES);
        batch.setShader(null);
    }

    private void renderBorder(SpriteBatch batch) {
        pos.set(object.getPosition());
        // The modulo wraps the last sample back to the first, so the strips form a closed outline.
        for (int i = 0; i < splineVertices.length; i++) {
            from.set(splineVertices[i]);
            to.set(splineVertices[(i + 1) % splineVertices.length]);

            delta.set(to).sub(from);
            // Converts the relative spline sample to world space by adding the drop's position.
            pos.set(from).add(object.getPosition());

            border.setSize(delta.len(), borderSize);
            // The origin sits at the strip's left middle, so the strip pivots on its start point
            // and is centred across the edge.
            border.setOrigin(0, border.getHeight() / 2f);
            border.setRotation(delta.angleDeg());
            border.setOriginBasedPosition(pos.x, pos.y);
            border.draw(batch);

            // A joint sprite at the start of each strip covers the corner where two strips meet.
            vertex.setOriginBasedPosition(pos.x, pos.y);
            vertex.draw(batch);
        }
    }

    private void updateVertices() {
        pos.set(object.getPosition());
        for (int i = 0; i < vertices.length; i++) {
            LiquidDropVertex vertex = object.getVertices().get(i);
            center.set(vertex.getPosition());
            // Each control point lies half the vertex width along the vertex's rotated negative x
            // axis from its centre, and is then made relative to the drop. For example, width 0.4,
            // angle π/2, centre (5,3) and drop at (4,3) give (-0.2,0) → (0,-0.2) → (5,2.8) →
            // (1,-0.2).
            vertices[i].set(-vertex.getWidth() / 2f, 0)
                    .rotateRad(vertex.getAngleRad())
                    .add(center)
                    .sub(pos);
        }
        calculateSplineVertices();
    }

    /**
     * Samples the closed spline through the control points at evenly spaced t = j/(n-1), running
     * from 0 to 1 inclusive. With 12 samples, t takes the values 0, 1/11, … up to 1.
     */
    public void calculateSplineVertices() {
        CatmullRomSpline<Vector2> spline = new CatmullRomSpline<Vector2>(vertices, true);
        int vertexCount = splineVertices.length;
        int numSteps = vertexCount;
        for (int j = 0; j < numSteps; j += 1) {
            float t = (float) j / (numSteps - 1);   // Interpolate between 0 and 1
            Vector2 point = new Vector2();
            spline.valueAt(point, t);
            splineVertices[j].set(point);
        }
    }

    @Override
    public boolean isVisible() {
        pos.set(object.getPosition());
        // The drop counts as visible within 40 world units of the camera position, whatever the
        // zoom.
        return pos.dst(camService.getPosition()) < 20f * 2;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The field is null after any completed render, so this frees a mesh only if no frame has
        // finished since construction.
        if (mesh != null) {
            mesh.dispose();
        }
    }
}
