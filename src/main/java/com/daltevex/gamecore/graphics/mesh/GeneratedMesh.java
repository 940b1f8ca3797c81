/*
 * Builds a GPU mesh from a MeshDefinition and moves or rotates it by rewriting its vertex
 * positions. Position and angle are kept in fields, and each change applies only the difference
 * from the stored value, so transforms add up correctly across calls.
 */
package com.daltevex.gamecore.graphics.mesh;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.glutils.IndexBufferObject;
import com.badlogic.gdx.graphics.glutils.IndexData;
import com.badlogic.gdx.graphics.glutils.VertexBufferObject;
import com.badlogic.gdx.graphics.glutils.VertexData;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

/**
 * Used to create mesh shapes
 */
public class GeneratedMesh extends Mesh {
  private final Vector2 position = new Vector2();
  private final Vector2 delta    = new Vector2();
  private final Vector2 oldPos   = new Vector2();

  private float angle;

  public GeneratedMesh(MeshDefinition definition) {
    super(true,
        getBufferSize(definition.getVerticesPos().length),
        getBufferSize(definition.getIndices().length),
        definition.getVertexAttributes());
    setVertices(definition.getVertices());
    setIndices(definition.getIndices());
  }

  private GeneratedMesh(VertexData vertices, IndexData indices) {
    super(vertices, indices, false);
  }

  public static GeneratedMesh create(MeshDefinition definition) {
    long s = System.currentTimeMillis();
    // Unlike the public constructor, create builds and fills the vertex and index buffers itself
    // and hands them to the private constructor, without using getBufferSize.
    VertexData vertices = new VertexBufferObject(true, definition.getVerticesPos().length, definition.getVertexAttributes());
    long d0 = System.currentTimeMillis() - s;
    s = System.currentTimeMillis();
    vertices.setVertices(definition.getVertices(), 0, definition.getVertices().length);
    long d1 = System.currentTimeMillis() - s;
    s = System.currentTimeMillis();
    IndexData indices = new IndexBufferObject(true, definition.getIndices().length);
    indices.setIndices(definition.getIndices(), 0, definition.getIndices().length);
    long d2 = System.currentTimeMillis() - s;
    s = System.currentTimeMillis();
    GeneratedMesh mesh = new GeneratedMesh(vertices, indices);
    long d3 = System.currentTimeMillis() - s;
    return mesh;
  }

  /**
   * Finds a power of two buffer size greater than the count
   *
   * @param count buffer size
   * @return highest power of two not above <b>count</b>, doubled
   */
  private static int getBufferSize(int count) {
    // For example, a count of 6 gives 4 << 1 = 8, a count of 8 gives 16, and a count of 0 gives 0.
    return Integer.highestOneBit(count) << 1;
  }

  public void setPosition(Vector2 pos) {
    // Only the offset from the last position is applied: moving from (2,0) to (5,1) translates the
    // vertices by (3,1).
    delta.set(pos).sub(position);
    transform(new Matrix4().setToTranslation(delta.x, delta.y, 0));
    position.set(pos);
  }

  public void setAngleDeg(float angle) {
    oldPos.set(position);

    // Rotation turns about the origin, so the mesh is moved there first and returned afterwards.
    // oldPos keeps the position because setPosition overwrites it.
    setPosition(Vector2.Zero);
    Matrix4 transform = new Matrix4();
    transform.idt();
    // Rotates about the z axis by the change in angle, in degrees: going from 30 to 90 rotates by
    // 60.
    transform.rotate(0, 0, 1, angle - this.angle);
    transform(transform);
    this.angle = angle;

    setPosition(oldPos);
  }
}
