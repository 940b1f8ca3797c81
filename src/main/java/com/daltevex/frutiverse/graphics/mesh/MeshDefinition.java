/*
 * Turns a polygon outline into mesh data. Each point is scaled and offset, ear-clipping
 * triangulation produces the index list, and every point is expanded into an interleaved vertex of
 * position, opaque white colour and texture coordinates. Texture coordinates stretch the outline's
 * bounding box over the 0..1 range, so the texture covers the whole shape.
 */
package com.daltevex.frutiverse.graphics.mesh;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.daltevex.gamecore.utils.math.BoundingBox;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Mesh definition contains vertices coordinates and attributes for creating a mesh.
 */
@Data
@AllArgsConstructor
public class MeshDefinition {
    private float[] vertices;

    private float[] verticesPos;

    /**
     * Holds three position floats, four colour floats and two texture floats, so each vertex is
     * nine floats. The constructors below keep this default, and the vertex layout built there
     * must match it.
     */
    private VertexAttributes vertexAttributes = new VertexAttributes(VertexAttribute.Position(),
                                                                     VertexAttribute.ColorUnpacked(),
                                                                     VertexAttribute.TexCoords(0));

    private short[] indicies;

    public MeshDefinition(Vector2[] arr) {
        // A scale of 1 and a zero offset keep the points exactly as given.
        this(arr, 1, Vector2.Zero);
    }

    public MeshDefinition(Vector2[] arr, float scale, Vector2 off) {
        long start = System.currentTimeMillis();
        verticesPos = new float[arr.length * 2];
        for (int i = 0; i < arr.length; i++) {
            Vector2 v = arr[i];
            // Each point fills two consecutive slots. For example, point (2,3) with scale 10 and
            // offset (1,0) becomes 21, 30.
            verticesPos[i * 2] = v.x * scale + off.x;
            verticesPos[i * 2 + 1] = v.y * scale + off.y;
        }
        long d1 = System.currentTimeMillis() - start;
        start = System.currentTimeMillis();
        // The triangulator reads the flat x,y list and returns index triples that count points,
        // not floats. So index 2 means the third point.
        ShortArray indicies = new EarClippingTriangulator().computeTriangles(verticesPos);
        this.indicies = indicies.toArray();
        long d2 = System.currentTimeMillis() - start;

        BoundingBox bb = new BoundingBox(verticesPos);
        FloatArray fullVertices = new FloatArray(verticesPos.length * 5);
        for (int i = 0; i < verticesPos.length; i += 2) {
            float x = verticesPos[i];
            float y = verticesPos[i + 1];
            // Rescales into the box: x at the lower edge gives 0, at the upper edge gives 1, and
            // halfway gives 0.5.
            float u = (x - bb.getLowerX()) / (bb.getUpperX() - bb.getLowerX());
            float v = (y - bb.getLowerY()) / (bb.getUpperY() - bb.getLowerY());
            // The order must match vertexAttributes: x, y, z=0, then RGBA all 1, then u, v.
            fullVertices.addAll(
                    x, y,
                    0,
                    1, 1, 1, 1,
                    u, v
            );
        }
        vertices = fullVertices.toArray();
    }
}
