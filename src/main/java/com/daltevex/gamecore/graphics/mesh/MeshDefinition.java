/*
 * Turns a polygon outline of 2D points into mesh data: scaled and offset positions, texture
 * coordinates, triangle indices and interleaved vertex floats. The constructors that take only
 * points give every vertex the texture coordinate (0,0). The vertex floats follow the default
 * attributes in order: position, unpacked color, then one texture coordinate set.
 */
package com.daltevex.gamecore.graphics.mesh;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Creates mesh definition out of array of vector2 points
 */
@Data
@AllArgsConstructor
public class MeshDefinition {
  private float[] vertices;
  private float[] verticesPos;
  private float[] texCoords;
  private VertexAttributes vertexAttributes = new VertexAttributes(
      VertexAttribute.Position(),
      VertexAttribute.ColorUnpacked(),
      VertexAttribute.TexCoords(0)
  );
  private short[] indices;

  public MeshDefinition(Vector2[] arr) {
    this(arr, getZeroArray(arr.length), 1f, Vector2.Zero);
  }

  public MeshDefinition(Vector2[] arr, float scale, Vector2 off) {
    this(arr, getZeroArray(arr.length), scale, off);
  }

  public MeshDefinition(Vector2[] arr, Vector2[] texCoordsArr, float scale, Vector2 off) {
    long start = System.currentTimeMillis();
    verticesPos = new float[arr.length * 2];
    texCoords = new float[arr.length * 2];
    for (int i = 0; i < arr.length; i++) {
      Vector2 v = arr[i];
      // For example, the point (2,3) with scale 2 and offset (1,1) becomes (5,7).
      verticesPos[i * 2] = v.x * scale + off.x;
      verticesPos[i * 2 + 1] = v.y * scale + off.y;

      Vector2 t = texCoordsArr[i];
      texCoords[i * 2] = t.x;
      texCoords[i * 2 + 1] = t.y;
    }
    long d1 = System.currentTimeMillis() - start;
    start = System.currentTimeMillis();

    // Ear clipping treats the points, in array order, as one polygon and returns index triples
    // into that list.
    ShortArray indices = new EarClippingTriangulator().computeTriangles(verticesPos);

    this.indices = indices.toArray();
    long d2 = System.currentTimeMillis() - start;

    FloatArray fullVertices = new FloatArray(verticesPos.length * 5);
    for (int i = 0; i < verticesPos.length; i += 2) {
      // Writes nine floats per vertex: x, y, a z of 0, opaque white color, then u and v.
      fullVertices.addAll(verticesPos[i], verticesPos[i + 1], 0f, 1, 1, 1, 1, texCoords[i], texCoords[i + 1]);
    }

    vertices = fullVertices.toArray();
  }

  private static Vector2[] getZeroArray(int size) {
    Vector2[] arr = new Vector2[size];

    for (int i = 0; i < size; i++) {
      // Every slot holds the same shared zero-vector constant.
      arr[i] = Vector2.Zero;
    }

    return arr;
  }
}
