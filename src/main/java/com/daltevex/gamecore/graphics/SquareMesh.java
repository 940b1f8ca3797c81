/*
 * Quad mesh built as a unit square and scaled to the given size. Moves and rotations are written
 * directly into its vertices, and the current position and angle are tracked so each call applies
 * only the difference.
 */
package com.daltevex.gamecore.graphics;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import lombok.Getter;

public class SquareMesh extends Mesh {

    @Getter
    private final float width;
    @Getter
    private final float height;

    private Vector2 position = new Vector2();
    private float angle;

    public SquareMesh(float witdh, float height) {
        // Static mesh with 4 vertices and 6 indices; each vertex is 3 position, 4 color and 2
        // texture floats, which is 9 per row below.
        super(true, 4, 6, VertexAttribute.Position(), VertexAttribute.ColorUnpacked(), VertexAttribute.TexCoords(0));
        this.width = witdh;
        this.height = height;
        // @formatter:off
        setVertices(new float[] {
			-0.5f, -0.5f, 0,      1, 1, 1, 1, 0, 1,// 0
			0.5f, -0.5f, 0,       1, 1, 1, 1, 1, 1,// 1
			0.5f, 0.5f, 0,        1, 1, 1, 1, 1, 0,// 2
			-0.5f, 0.5f, 0,       1, 1, 1, 1, 0, 0 // 3
		});
        // Two triangles, 0-1-2 and 2-3-0, cover the square.
        setIndices(new short[] { 0, 1, 2, 2, 3, 0 });
        // @formatter:on

        scale(witdh, height, 0);
    }

    public void setPosition(Vector2 pos) {
        // Translates by the difference: going from (2,3) to (5,3) shifts the vertices by (3,0).
        Vector2 delta = pos.cpy().sub(position);
        transform(new Matrix4().setToTranslation(delta.x, delta.y, 0));
        position = pos.cpy();
    }

    public void setAngle(float angle) {
        Vector2 pos = position;
        // pos still holds the old position object, because setPosition replaces the field with a
        // copy. Moving to the origin first makes the rotation turn the quad about its own centre.
        // It is turned by the angle difference in degrees, so going from 30 to 90 rotates by 60.
        setPosition(Vector2.Zero);
        Matrix4 transform = new Matrix4();
        transform.idt();
        transform.rotate(0, 0, 1, angle - this.angle);
        transform(transform);
        this.angle = angle;
        setPosition(pos);
    }

}
