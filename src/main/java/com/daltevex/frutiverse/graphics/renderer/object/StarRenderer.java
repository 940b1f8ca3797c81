/*
 * Draws a star as a shader-filled blob outlined by a smoothed, closed curve, plus a coloured
 * corona behind it. Each render call does four things in order. It advances a running time, then
 * rebuilds the outline from the star's current vertices. It then draws the corona sprite, and
 * finally draws the body as a mesh that is built, drawn and freed within the frame. Outline points
 * are kept relative to the star's centre and offset by its position only when drawn. Both shaders
 * get the same time, camera and colour uniforms.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.mesh.MeshDefinition;
import com.daltevex.frutiverse.graphics.mesh.ObjectMesh;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.object.star.StarVertex;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.effect.Shader;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.math.BoundingBox;

public class StarRenderer extends AbstractRenderer<Star> {
  private final CameraService camService;
  private final LevelService levelService;
  private final EventBusService busService;

  /**
   * Thickness of each outline segment and diameter of each joint circle drawn by renderBorder.
   */
  private final float borderSize = 0.2f;

  private final Sprite border;
  private final Sprite vertex;
  private final Sprite corona;
  private final Shader body;
  private final Shader coronaShader;
  private float time;

  private final Vector2[] vertices;
  private final Vector2[] splineVertices;
  private ObjectMesh mesh;

  public StarRenderer(Star object) {
    super(object, 1000);

    camService = ContextManager.getCameraService();
    levelService = ContextManager.getService(LevelService.class);
    busService = ContextManager.getEventBusService();

    // Every sprite takes the star's colour here, once; later colour changes on the star reach only
    // the shader uniforms, which read it each frame.
    border = new Sprite(assetsService.getTexture("gamecore/textures/square.png"));
    border.setColor(object.getColor());

    vertex = new Sprite(assetsService.getTexture("gamecore/textures/circle.png"));
    vertex.setSize(borderSize, borderSize);
    vertex.setOriginCenter();
    vertex.setColor(object.getColor());

    // The corona is a square of side radius times corona scale, e.g. radius 2 and scale 3 give a 6
    // by 6 sprite centred on its origin.
    corona = new Sprite(assetsService.getTexture("gamecore/textures/circle.png"));
    corona.setSize(object.getRadius() * object.getCoronaScale(),
        object.getRadius() * object.getCoronaScale());
    corona.setOriginCenter();
    corona.setColor(object.getColor());

    body = shaderService.getShader(
        "shaders/default.vert",
        "shaders/star/star_body.frag"
    );
    coronaShader = shaderService.getShader(
        "shaders/default.vert",
        "shaders/star/star_corona.frag"
    );

    // Both arrays are sized once, from the vertex count at construction. updateVertices later
    // reads that many entries from the star, so the star's vertex list must not shrink below this
    // count.
    vertices = new Vector2[getObject().getVertices().size()];
    for (int i = 0; i < vertices.length; ++i) {
      vertices[i] = new Vector2();
    }

    // Six interpolated spline points per star vertex
    splineVertices = new Vector2[vertices.length * 6];
    for (int i = 0; i < splineVertices.length; ++i) {
      splineVertices[i] = new Vector2();
    }
  }

  /**
   * Scratch vectors reused every frame instead of allocating; because several methods overwrite
   * pos, each one reloads it before use.
   */
  private final Vector2 prevPos = new Vector2();
  private final Vector2 step = new Vector2();
  private final Vector2 pos = new Vector2();
  private final Vector2 vel = new Vector2();
  private final Vector2 delta = new Vector2();
  private final Vector2 from = new Vector2();
  private final Vector2 to = new Vector2();
  private final Vector2 center = new Vector2();
  private final Vector2 tmp = new Vector2();

  @Override
  public boolean render(SpriteBatch batch, float timeStep) {
    // The accumulated time feeds u_time in both shaders, animating them frame to frame.
    time += timeStep;

    pos.set(object.getPosition());
    updateVertices();
    renderCorona(batch);
    renderBody(batch);

    // Returns true once the star reports itself destroyed.
    return object.isDestroyed();
  }

  private void renderCorona(SpriteBatch batch) {
    pos.set(object.getPosition());
    corona.setOriginBasedPosition(pos.x, pos.y);
    batch.setShader(coronaShader);
    coronaShader.setUniformf("u_time", time);
    coronaShader.setUniformf("u_blobScale", 3f);
    coronaShader.setUniformf("u_resolution", corona.getWidth(), corona.getHeight());
    coronaShader.setUniformf("u_position", camService.getPosition());
    coronaShader.setUniformf("u_zoom", camService.getZoom());
    // u_liquidPos and u_mouse both receive the star's centre.
    coronaShader.setUniformf("u_liquidPos", pos);
    coronaShader.setUniformf("u_mouse", pos);
    coronaShader.setUniformMatrix("u_projTrans", batch.getProjectionMatrix());
    coronaShader.setUniformi("u_texture", 0);
    Color color = object.getColor();
    coronaShader.setUniformf("u_baseColor", color.r, color.g, color.b);
    coronaShader.setUniformf("u_shine", 0.8f);
    coronaShader.setUniformf("u_coronaScl", object.getCoronaScale());
    corona.draw(batch);
    // Restores the batch's default shader so later draws are not coloured by the corona shader.
    batch.setShader(null);
  }

  private void renderBody(SpriteBatch batch) {
    pos.set(object.getPosition());
    // A fresh mesh is built from the spline points each frame, because the outline moves with the
    // star's vertices.
    mesh = ObjectMesh.create(new MeshDefinition(splineVertices));
    mesh.setLocation(pos, 0);
    batch.setShader(body);
    // The resolution uniform comes from the bounding box of the raw vertices, not the smoothed,
    // enlarged spline points.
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
    Color color = object.getColor();
    body.setUniformf("u_baseColor", color.r, color.g, color.b);
    body.setUniformf("u_shine", 0.8f);
    // Bound to texture unit 0 to match the u_texture uniform set above.
    assetsService.getTexture("textures/objects/liquid_bcg.png").bind(0);
    mesh.render(batch.getShader(), GL20.GL_TRIANGLES);
    batch.setShader(null);
    // Freeing the mesh and clearing the field at the end of each frame means dispose() only frees
    // a mesh left over from an interrupted render.
    mesh.dispose();
    mesh = null;
  }

  /**
   * Draws each spline segment as a stretched square, with a circle at its start point to hide gaps
   * at the joints.
   */
  private void renderBorder(SpriteBatch batch) {
    pos.set(object.getPosition());
    for (int i = 0; i < splineVertices.length; ++i) {
      from.set(splineVertices[i]);
      // The modulo joins the last point back to the first, closing the loop.
      to.set(splineVertices[(i + 1) % splineVertices.length]);
      delta.set(to).sub(from);
      pos.set(from).add(object.getPosition());

      border.setSize(delta.len(), borderSize);
      // With the origin at the left middle, the segment rotates about its start point and extends
      // delta.len() towards the next point.
      border.setOrigin(0, border.getHeight() / 2);
      border.setRotation(delta.angleDeg());
      border.setOriginBasedPosition(pos.x, pos.y);
      border.draw(batch);

      vertex.setOriginBasedPosition(pos.x, pos.y);
      vertex.draw(batch);
    }
  }

  private void updateVertices() {
    pos.set(object.getPosition());
    for (int i = 0; i < vertices.length; ++i) {
      StarVertex vertex = getObject().getVertices().get(i);
      center.set(vertex.getPosition());
      // Vertex positions relative to the star's center
      vertices[i].set(-vertex.getWidth() / 2, 0).rotateRad(vertex.getAngleRad()).add(center).sub(pos);
    }

    calculateSplineVertices();
  }

  private void calculateSplineVertices() {
    // The spline is closed, so its last span curves from the final vertex back to the first.
    CatmullRomSpline<Vector2> spline = new CatmullRomSpline<>(vertices, true);
    int numSteps = splineVertices.length;
    for (int j = 0; j < numSteps; ++j) {
      // t runs from 0 to 1 inclusive. With 4 vertices there are 24 samples, stepping by 1/23, so
      // the first and last samples both fall on the first vertex.
      float t = (float) j / (float) (numSteps - 1);
      Vector2 point = new Vector2();
      spline.valueAt(point, t);
      // Scaling about the star's centre pushes the outline 5% outward.
      splineVertices[j].set(point).scl(1.05f);
    }
  }

  @Override
  public boolean isVisible() {
    pos.set(object.getPosition());
    // Visible only while the star's centre is within 80 world units of the camera's position.
    return pos.dst(camService.getPosition()) < 80;
  }

  @Override
  public void dispose() {
    super.dispose();
    // The null check skips the mesh that renderBody has already freed.
    if (mesh != null) {
      mesh.dispose();
    }
  }

}
