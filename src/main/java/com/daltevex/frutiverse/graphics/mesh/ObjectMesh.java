/*
 * Uploads a mesh definition to the GPU and moves or rotates its vertices in place. The public
 * constructor lets the base mesh allocate rounded-up buffers and copy the data in. create() fills
 * vertex and index buffer objects sized exactly and wraps them. setLocation rebuilds from a
 * snapshot of the first vertices, so repeated calls never accumulate. The deprecated setters
 * instead apply each change on top of the last using the stored position and angle.
 */
package com.daltevex.frutiverse.graphics.mesh;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.glutils.IndexBufferObject;
import com.badlogic.gdx.graphics.glutils.IndexData;
import com.badlogic.gdx.graphics.glutils.VertexBufferObject;
import com.badlogic.gdx.graphics.glutils.VertexData;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Mesh of an object, built from a mesh definition.
 */
public class ObjectMesh extends Mesh {

    /**
     * Position in px
     */
    private final Vector2 position;

    /**
     * Tmp value for delta between old and current position
     */
    private final Vector2 delta;

    /**
     * Tmp value for old position
     */
    private final Vector2 oldPos;

    /**
     * Original vertices (used vertices attributes for transformations)
     */
    private float[] originalVertices;

    /**
     * Angle in degrees
     */
    private float angle;

    /**
     * Size of vertice in floats count
     */
    private final int vertexSize;

    /**
     * Construct object mesh from mesh definition
     * @param definition Mesh definition
     */
    public ObjectMesh(MeshDefinition definition) {
        // Capacities come from the flat position array, two floats per point, so vertex room is at
        // least twice the point count.
        super(true,
              getBufferSize(definition.getVerticesPos().length),
              getBufferSize(definition.getIndicies().length),
              definition.getVertexAttributes());
        position = new Vector2();
        delta = new Vector2();
        oldPos = new Vector2();

        setVertices(definition.getVertices());
        setIndices(definition.getIndicies());

        // The base class reports the vertex size in bytes. Dividing gives floats per vertex, for
        // example 9 for the default attributes, which sizes the snapshot.
        vertexSize = getVertexSize() / Float.BYTES;
    }

    private ObjectMesh(VertexData vertices, IndexData indicies) {
        super(vertices, indicies, false);
        position = new Vector2();
        delta = new Vector2();
        oldPos = new Vector2();

        vertexSize = getVertexSize() / Float.BYTES;
    }

    /**
     * Push the actual mesh to the gpu ram.
     * @param definition Mesh definition
     * @return Mesh on the gpu
     */
    public static ObjectMesh create(MeshDefinition definition) {
        long s = System.currentTimeMillis();
        // This sizing also uses the flat position length, two entries per point.
        VertexData vertices = new VertexBufferObject(true,
                definition.getVerticesPos().length,
                definition.getVertexAttributes());
        long d0 = System.currentTimeMillis() - s;
        s = System.currentTimeMillis();
        vertices.setVertices(definition.getVertices(), 0, definition.getVertices().length);
        long d1 = System.currentTimeMillis() - s;
        s = System.currentTimeMillis();
        IndexData indicies = new IndexBufferObject(true, definition.getIndicies().length);
        indicies.setIndices(definition.getIndicies(), 0, definition.getIndicies().length);
        long d2 = System.currentTimeMillis() - s;

        s = System.currentTimeMillis();
        // Wraps the filled buffers directly, so no vertex or index data is copied again.
        ObjectMesh mesh = new ObjectMesh(vertices, indicies);
        long d3 = System.currentTimeMillis() - s;
        return mesh;
    }

    private static int getBufferSize(int count) {
        // Doubles the highest set bit. Count 6 gives 4<<1 = 8, count 8 gives 16, and count 0 gives
        // 0.
        return Integer.highestOneBit(count) << 1;
    }

    public void setLocation(Vector2 position, float angleDeg) {
        // The first call snapshots the current vertices, and every later call starts from that
        // snapshot.
        if (originalVertices == null) {
            saveOriginalVertices();
        }
        setVertices(originalVertices);
        // Post-multiplied, so vertices are rotated about the origin first and then translated.
        Matrix4 transform = new Matrix4()
                .translate(position.x, position.y, 0)
                .rotate(Vector3.Z, angleDeg);
        super.transform(transform);
    }

    @Deprecated
    public void setPosition(Vector2 pos) {
        // Moves only by the difference. From (10,0) to (15,5) the shift is (5,5).
        delta.set(pos).sub(this.position);
        this.transform(new Matrix4().setToTranslation(delta.x, delta.y, 0));
        this.position.set(pos);
    }

    @Deprecated
    public void setAngleDeg(float angle) {
        // A copy is needed because setPosition overwrites position while moving to the origin.
        oldPos.set(position);
        setPosition(Vector2.Zero);

        Matrix4 transform = new Matrix4();
        transform.idt();
        // Rotates only by the change since the last angle, while the mesh sits at the origin.
        transform.rotate(0, 0, 1, angle - this.angle);

        this.transform(transform);
        this.angle = angle;

        setPosition(oldPos);
    }

    /**
     * Calling this again replaces the base with the vertices as currently transformed.
     */
    public void saveOriginalVertices() {
        originalVertices = new float[this.getNumVertices() * vertexSize];
        this.getVertices(originalVertices);
    }
}
