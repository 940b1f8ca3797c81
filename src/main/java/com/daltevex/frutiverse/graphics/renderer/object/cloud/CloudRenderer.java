/*
 * Draws a cloud built from many lumps as filled, outlined regions. Each frame, the outlines of the
 * lumps flagged for the border are merged into joined polygons. Each polygon is then drawn as a
 * textured triangle mesh, and BorderRenderer traces its edge. A failed merge is logged, and the
 * outlines from the last successful merge are drawn again.
 */
package com.daltevex.frutiverse.graphics.renderer.object.cloud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.mesh.MeshDefinition;
import com.daltevex.frutiverse.graphics.mesh.ObjectMesh;
import com.daltevex.frutiverse.graphics.renderer.BorderRenderer;
import com.daltevex.frutiverse.solarsystem.object.Cloud;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.utils.clipper.PolygonJoiner;

import java.util.Collections;
import java.util.List;

public class CloudRenderer extends AbstractRenderer<Cloud> {
  /**
   * BORDER has the same RGB as BODY but is fully opaque.
   */
  private static final Color BODY = Color.valueOf("6a83a6aa");
  private static final Color BORDER = Color.valueOf("6a83a6ff");

  private final Sprite square;
  private final Sprite circle;

  private final float borderSize = 0.25f;
  /**
   * Starts empty, so nothing is drawn until the first successful join. It is kept between frames,
   * so a later failed join leaves the previous outlines in place.
   */
  private List<Vector2[]> borders = Collections.emptyList();
  private final BorderRenderer borderRenderer;

  public CloudRenderer(Cloud object) {
    super(object, 200);

    float width = 4f;

    square = new Sprite(assetsService.getTexture("gamecore/textures/square.png"));
    square.setSize(width, width / 2);
    square.setOriginCenter();

    circle = new Sprite(assetsService.getTexture("gamecore/textures/circle.png"));
    circle.setSize(borderSize, borderSize);
    circle.setOriginCenter();
    circle.setColor(BORDER);

    borderRenderer = new BorderRenderer(square, circle, 0.2f);
  }

  @Override
  public boolean render(SpriteBatch batch, float timeStep) {
    // Dead clouds draw nothing.
    if (object.getState() == Cloud.State.DEAD) {
      return false;
    }

    // Merge the outlines of all lumps that contribute to the border
    PolygonJoiner joiner = new PolygonJoiner();
    batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ZERO);
    square.setColor(BODY);
    object.getLumps().forEach((lump) -> {
      if (lump.shouldAddToBorder()) {
        joiner.add(lump.getVertices());
      }
    });
    batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

    try {
      square.setColor(BORDER);
      // Border thickness grows with the cloud, e.g. a grow progress of 0.5 gives 0.25 * 0.5 =
      // 0.125.
      borderRenderer.setBorderSize(borderSize * object.getGrowProgress());
      borders = joiner.join();
    } catch (RuntimeException e) {
      LoggerUtil.error(e.getMessage());
    }

    for (Vector2[] border : borders) {
      // A mesh is built, drawn with the batch's current shader and freed for each outline every
      // frame.
      ObjectMesh mesh = new ObjectMesh(new MeshDefinition(border));
      assetsService.getTexture("textures/objects/cloud_body.png").bind(0);
      mesh.render(batch.getShader(), GL20.GL_TRIANGLES);
      mesh.dispose();
      borderRenderer.render(batch, border);
    }

    return false;
  }
}
