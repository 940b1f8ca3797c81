/*
 * Draws one debris object each frame as a textured body mesh, a temperature-tinted outline and an
 * overheat effect. A pending SpriteMeshUpdate makes the next call rebuild both meshes. Before the
 * outline is drawn, other debris in the level are tested against this one and the matches are
 * written into a reused pool of shadow casters. That pool and a count are passed to the outline
 * mesh. render returns true only once the object is destroyed and the overheat renderer's render
 * returns false. Time spent in render is added to a static counter.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.effect.debris.DebrisOverheatRenderer;
import com.daltevex.frutiverse.graphics.mesh.ObjectMesh;
import com.daltevex.frutiverse.graphics.model.SpriteMeshUpdate;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.effect.Shader;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.util.ColorUtil;

import java.util.ArrayList;

import lombok.Setter;

public class DebrisRenderer extends AbstractRenderer<Debris> {
    /**
     * Running total of nanoseconds spent in render. It is static, so all instances add to it, and
     * nothing here resets it.
     */
    public static long acc = 0;

    private static final Color COLD_COLOR = new Color(0x916f6fff);
    private static final Color OVERHEAT_COLOR = new Color(0xf2955cff);

    private final CameraService camService;
    private final LevelService levelService;
    private final EventBusService busService;

    private final DebrisOverheatRenderer overheatRenderer;

    private final DebrisOutlineMesh outlineMesh;
    private final Shader outlineShader;
    private final ArrayList<DebrisShadowCaster> shadowCasters = new ArrayList<>();
    /**
     * Base outline width. render scales it by temperature into a local variable with the same
     * name.
     */
    private final float borderSize = 0.15f;

    /**
     * Number of valid entries in shadowCasters for the current frame. Pooled entries past this
     * index hold stale data from earlier frames.
     */
    private int shadowCasterCount;
    /**
     * The receiver's position and padded radius are stored in fields because addShadowCaster is
     * called through a method reference and reads them there.
     */
    private float shadowReceiverX;
    private float shadowReceiverY;
    private float shadowReceiverRadius;

    private ObjectMesh mesh;

    /**
     * Setting a new update makes the next render or updateVertices call rebuild the meshes.
     */
    @Setter
    private SpriteMeshUpdate update;

    private final Vector2 prevPos = new Vector2();
    private final Vector2 step = new Vector2();
    private final Vector2 pos = new Vector2();
    private final Vector2 vel = new Vector2();

    private final Vector2 oldPos = new Vector2();
    private final Vector2 oldCamPos = new Vector2();
    private final Vector2 camPos = new Vector2();
    private final Vector2 camDelta = new Vector2();

    public DebrisRenderer(Debris object) {
        super(object, 180);

        this.camService = ContextManager.getCameraService();
        this.levelService = ContextManager.getService(LevelService.class);
        this.busService = ContextManager.getEventBusService();

        this.overheatRenderer = new DebrisOverheatRenderer(object);

        this.outlineMesh = new DebrisOutlineMesh();
        this.outlineShader = shaderService.getShader("shaders/default.vert", "shaders/debris_outline.frag");

        // The constructor queues the object's initial vertices, and updateVertices consumes them
        // straight away.
        this.update = new SpriteMeshUpdate(object.getVertices(), 1f);
        updateVertices();
    }

    /**
     * Does nothing unless an update is pending. The old mesh is disposed before it is replaced.
     * The outline is rebuilt from the object's current vertices, not from the update. Clearing
     * update makes later calls no-ops until the setter is used again.
     */
    public void updateVertices() {
        if (update == null) {
            return;
        }

        if (mesh != null) {
            mesh.dispose();
        }

        mesh = ObjectMesh.create(update.getDefinition());
        outlineMesh.rebuild(object.getVertices());

        update = null;
    }

    @Override
    public boolean isVisible() {
        pos.set(object.getPosition());
        camPos.set(camService.getPosition());

        // The object is visible within the target screen width, in metres, times the zoom. For
        // example, a width of 20 and a zoom of 1.5 gives a radius of 30 units around the camera.
        boolean visible = pos.dst(camService.getPosition()) < constantsService.getTargetScreenWidthM() * camService.getZoom();

        if (!visible) {
            oldPos.set(pos);
            oldCamPos.set(camPos);
        }

        return visible;
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        long start = System.nanoTime();
        updateVertices();

        // The temperature ratio is 0 when cold and 1 at the overheat point, and it can rise above
        // 1.
        float temperature = object.getTemperature() / object.getOverheatTemperature();
        // The scale factor is 0.3·tanh(1.5t−0.5)+1.14, which is always between 0.84 and 1.44. At
        // t=0 it is about 1.0, giving a width of 0.150. At t=1 it is about 1.37, giving about
        // 0.205.
        float borderSize = (float) (this.borderSize * (0.3 * Math.tanh(1.5 * temperature - 0.5) + 1.14));
        Color color = ColorUtil.mix(COLD_COLOR, OVERHEAT_COLOR, temperature);

        pos.set(object.getPosition());
        // A destroyed object skips its body and outline, but the overheat effect still renders so
        // it can play out.
        if (!object.isDestroyed()) {
            renderBody(batch);
            renderBorder(batch, borderSize, color);
        }
        boolean renderOverheat = overheatRenderer.render(batch, timeStep, color, temperature);
        oldPos.set(pos);
        oldCamPos.set(camPos);
        acc += System.nanoTime() - start;
        return object.isDestroyed() && !renderOverheat;
    }

    private void renderBorder(SpriteBatch batch, float borderSize, Color color) {
        collectShadowCasters(borderSize);

        // Flushing first makes the sprites already batched draw with the previous shader. The null
        // shader afterwards restores the batch default.
        batch.flush();
        batch.setShader(outlineShader);
        // The outline mesh is drawn directly with this shader, so the batch's projection matrix is
        // set on it here.
        outlineShader.setUniformMatrix("u_projTrans", batch.getProjectionMatrix());
        outlineMesh.render(
          outlineShader,
          pos,
          object.getAngleRad(),
          borderSize,
          color,
          shadowCasters,
          shadowCasterCount
        );
        batch.setShader(null);
    }

    private void collectShadowCasters(float borderSize) {
        shadowCasterCount = 0;
        shadowReceiverX = pos.x;
        shadowReceiverY = pos.y;
        // The receiver radius includes the outline width, so shadows that only touch the border
        // still count.
        shadowReceiverRadius = object.getMaxRadius() + borderSize;

        levelService.getLevel().forEachType(
          Debris.class,
          this::addShadowCaster
        );
    }

    private void addShadowCaster(Debris debris) {
        // Skips this object itself and any destroyed debris.
        if (debris == object || debris.isDestroyed()) {
            return;
        }

        Vector2 casterPosition = debris.getPosition();
        float casterX = casterPosition.x;
        float casterY = casterPosition.y;
        // The shadow direction is the unit vector from the world origin through the caster.
        float casterDistance2 = casterX * casterX + casterY * casterY;

        // A caster within 0.01 units of the origin has no usable direction, because dividing by
        // its distance would blow up.
        if (casterDistance2 <= 0.0001f) {
            return;
        }

        float casterDistance = (float) Math.sqrt(casterDistance2);
        float dirX = casterX / casterDistance;
        float dirY = casterY / casterDistance;
        float receiverProjection = shadowReceiverX * dirX + shadowReceiverY * dirY;
        // receiverProjection is how far the receiver lies along the direction. shadowLength is how
        // far past the caster that is, and a negative value means the receiver is nearer the
        // origin.
        float shadowLength = receiverProjection - casterDistance;

        // Accepts receivers from one receiver radius behind the caster to 12 units plus that
        // radius beyond it. With a radius of 1, the accepted range is −1 to 13.
        if (shadowLength < -shadowReceiverRadius || shadowLength > 12f + shadowReceiverRadius) {
            return;
        }

        float casterRadius = debris.getMaxRadius();
        // Perpendicular distance from the receiver to the shadow axis, computed as a 2D cross
        // product with the unit direction.
        float receiverDistanceFromShadow = Math.abs(shadowReceiverX * dirY - shadowReceiverY * dirX);
        // The shadow widens by 0.08 per unit of length. For example, a caster radius of 1, a
        // receiver radius of 1.15 and a length of 5 give 2.55.
        float shadowWidth = casterRadius + shadowReceiverRadius + Math.max(0f, shadowLength) * 0.08f;

        if (receiverDistanceFromShadow > shadowWidth) {
            return;
        }

        // The pool grows only when every entry is in use, so frames reuse the same objects.
        if (shadowCasterCount == shadowCasters.size()) {
            shadowCasters.add(new DebrisShadowCaster());
        }

        shadowCasters.get(shadowCasterCount++).set(
          casterX,
          casterY,
          casterRadius,
          dirX,
          dirY
        );
    }

    private void renderBody(SpriteBatch batch) {
        // The body mesh is drawn directly with the batch's current shader, with the texture bound
        // to unit 0 and alpha blending on.
        mesh.setLocation(pos, object.getAngleDeg());

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        assetsService.getTexture("textures/objects/debris_bcg.png").bind(0);

        mesh.render(batch.getShader(), GL20.GL_TRIANGLES);
    }

    @Override
    public void dispose() {
        if (mesh != null) {
            mesh.dispose();
        }
        outlineMesh.dispose();
        overheatRenderer.dispose();
    }
}
